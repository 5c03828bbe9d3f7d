/*
 * Lets the user edit a watermark (text, colour, position and whether a code line is added) against
 * a live preview, then saves it. On creation the views are bound, the stored watermark is loaded
 * from the repository, and drawWaterMarkerView copies it into the form. Every form listener calls
 * updatePreview. updatePreview clears all five corner labels and writes the text and colour only
 * into the one held in curLocationTextView. Saving maps the form back to numeric position and hex
 * colour codes, uploads them, and finishes with RESULT_OK on success. Both subscriptions go into
 * one CompositeDisposable, which is cleared in onDestroy.
 */
package com.evroren.materialspace.ui.activity

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.tbruyelle.rxpermissions2.RxPermissions
import com.evroren.framework.base.BaseActivity
import com.evroren.framework.network.ApiException
import com.evroren.framework.network.ErrorObserver
import com.evroren.framework.utils.DialogUtils
import com.evroren.framework.utils.ErrorHandler
import com.evroren.materialspace.application.AppContext
import com.evroren.materialspace.bean.WaterMarkerDetail
import com.evroren.materialspace.manager.UserInfoManager
import com.evroren.materialspace.tg.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class WaterMarkerSettingActivity : BaseActivity() {

    private val TAG = WaterMarkerSettingActivity::class.java.simpleName

    private var mDialog: ProgressDialog? = null

    private lateinit var rxPermissions: RxPermissions

    /**
     * The position label that currently shows the preview text; it is read by updatePreview and
     * onOptionsItemSelected, so initWidget assigns it before anything else uses it.
     */
    private lateinit var curLocationTextView: TextView

    /**
     * Holds the load and upload subscriptions so onDestroy can drop them together.
     */
    private var disposables = CompositeDisposable()

    @BindView(R.id.rg_colors)
    lateinit var rgColors: RadioGroup

    @BindView(R.id.tv_top_left)
    lateinit var tvTopLeft: TextView

    @BindView(R.id.tv_top_right)
    lateinit var tvTopRight: TextView

    @BindView(R.id.tv_center)
    lateinit var tvCenter: TextView

    @BindView(R.id.tv_bottom_left)
    lateinit var tvBottomLeft: TextView

    @BindView(R.id.tv_bottom_right)
    lateinit var tvBottomRight: TextView

    @BindView(R.id.et_text)
    lateinit var etText: EditText

    @BindView(R.id.cb_code)
    lateinit var cbCode: CheckBox

    /**
     * The watermark last loaded from the repository; it stays null until the load succeeds, and
     * drawWaterMarkerView does nothing before that.
     */
    private var curWaterMarker: WaterMarkerDetail? = null


    private fun drawWaterMarkerView() {
        if (curWaterMarker == null) {
            return
        }

        etText.setText(curWaterMarker!!.text)

        // Only 1 counts as checked here; saving writes 1 or 2, so any other stored value shows as
        // unchecked.
        cbCode.isChecked = curWaterMarker!!.add_code == 1

        // The stored colour is lowercased before matching, so "#00B8EE" also selects cyan; an
        // unknown or null colour falls back to white.
        val color = when (curWaterMarker!!.color?.lowercase()) {
            "#00b8ee" -> R.id.rb_cyan
            "#22ad38" -> R.id.rb_green
            "#252525" -> R.id.rb_black
            "#5f52a1" -> R.id.rb_indigo
            "#dc3374" -> R.id.rb_purple
            "#fff45c" -> R.id.rb_yellow
            "#ffffff" -> R.id.rb_white
            else -> R.id.rb_white
        }
        // check fires the colour listener, and the earlier setText fires the text watcher, so
        // updatePreview has already run once here with the old position.
        rgColors.check(color)

        // Position codes are 1 top-left, 2 top-right, 3 bottom-right, 4 bottom-left and 5 centre,
        // the inverse of the mapping used when saving; any other value shows top-left.
        curLocationTextView = when(curWaterMarker!!.position) {
            1 -> tvTopLeft
            2 -> tvTopRight
            3 -> tvBottomRight
            4 -> tvBottomLeft
            5 -> tvCenter
            else -> tvTopLeft
        }

        // Needed because the listener-triggered previews above ran before the position changed;
        // without this call the text would stay on the old label.
        updatePreview()

    }


    /**
     * Loads the saved watermark asynchronously; on success it redraws the form, and on failure it
     * only shows the error message, leaving the defaults in place.
     */
    private fun initWaterMarker() {
        val repository = AppContext.repository!!
        repository.getWaterMarker().subscribe(object : ErrorObserver<WaterMarkerDetail>(){
            override fun onError(e: ApiException?) {
                ErrorHandler.showMessage(this@WaterMarkerSettingActivity, ErrorHandler.TYPE_ERROR, e?.errorMessage)
            }

            override fun onNext(t: WaterMarkerDetail) {
                curWaterMarker = t
                drawWaterMarkerView()
            }

            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

        })
    }

    private fun initWidget() {
        rxPermissions = RxPermissions(this@WaterMarkerSettingActivity)
        // Must be set before resetPreview and the load, since any callback that reaches
        // updatePreview dereferences this lateinit field.
        curLocationTextView = tvTopLeft
        resetPreview()
        initWaterMarker()
        // Each position label gets its own listener instance; the listener tells them apart by
        // view id.
        tvTopLeft.setOnClickListener(WatermarkLocationListener())
        tvTopRight.setOnClickListener(WatermarkLocationListener())
        tvCenter.setOnClickListener(WatermarkLocationListener())
        tvBottomLeft.setOnClickListener(WatermarkLocationListener())
        tvBottomRight.setOnClickListener(WatermarkLocationListener())
        rgColors.setOnCheckedChangeListener { _, _ -> updatePreview() }
        etText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updatePreview()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        cbCode.setOnCheckedChangeListener { _, _ -> updatePreview() }

    }


    /**
     * Restores every position label to its fixed placeholder text in white, so only the selected
     * label ever shows the watermark.
     */
    private fun resetPreview() {
        tvTopLeft.text = "左上"
        tvTopRight.text = "右上"
        tvCenter.text = "正中"
        tvBottomLeft.text = "左下"
        tvBottomRight.text = "右下"
        tvTopLeft.setTextColor(Color.WHITE)
        tvTopRight.setTextColor(Color.WHITE)
        tvCenter.setTextColor(Color.WHITE)
        tvBottomLeft.setTextColor(Color.WHITE)
        tvBottomRight.setTextColor(Color.WHITE)
    }

    /**
     * Rebuilds the preview from the current form state; for example, blank text with the code box
     * checked shows the placeholder followed by a second bracketed line.
     */
    private fun updatePreview() {
        resetPreview()
        var text = etText.text.toString()
        if (text.isBlank()) {
            text = "水印内容"
        }
        if (cbCode.isChecked) {
            text += "\n[素材编号]"
        }
        curLocationTextView.text = text
        // If no radio button is checked (id -1), no branch matches and the label keeps the white
        // set by resetPreview.
        when(rgColors.checkedRadioButtonId) {
            R.id.rb_black -> curLocationTextView.setTextColor(ContextCompat.getColor(this, R.color.watermarker_black))
            R.id.rb_cyan -> curLocationTextView.setTextColor(ContextCompat.getColor(this, R.color.watermarker_cyan))
            R.id.rb_green -> curLocationTextView.setTextColor(ContextCompat.getColor(this, R.color.watermarker_green))
            R.id.rb_indigo -> curLocationTextView.setTextColor(ContextCompat.getColor(this, R.color.watermarker_indigo))
            R.id.rb_purple -> curLocationTextView.setTextColor(ContextCompat.getColor(this, R.color.watermarker_purple))
            R.id.rb_white -> curLocationTextView.setTextColor(ContextCompat.getColor(this, R.color.watermarker_white))
            R.id.rb_yellow -> curLocationTextView.setTextColor(ContextCompat.getColor(this, R.color.watermarker_yellow))
        }

    }


    /**
     * The field is cleared before dismiss, so a second call is a no-op; exceptions from dismiss
     * are printed and swallowed.
     */
    fun hideWaitDialog() {
        if (mDialog != null) {
            val tmpDialog: Dialog = mDialog!!
            mDialog = null
            try {
                tmpDialog.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reuses one dialog, creating it only on first use, and updates its message on every call.
     */
    fun showWaitDialog(message: String): ProgressDialog {
        if (mDialog == null) {
            mDialog = DialogUtils.createProgressDialog(this, message)
        }
        mDialog!!.setMessage(message)
        mDialog!!.show()
        return mDialog!!
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set and ButterKnife bound before initWidget, which touches the bound
        // views.
        setContentView(R.layout.activity_watermarker_setting)
        supportActionBar!!.setTitle("水印设置")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        ButterKnife.bind(this)
        initWidget()
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, 0, 0, "保存")
        menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The save item is matched by its title, the same string added in onCreateOptionsMenu; the
        // super result is returned whatever the branch.
        when (item.title) {
            "保存" -> {
                // Turns the selected label back into the position code read by
                // drawWaterMarkerView, e.g. bottom-right becomes 3, not 4.
                val location = when (curLocationTextView.id) {
                    R.id.tv_top_left -> 1
                    R.id.tv_top_right -> 2
                    R.id.tv_center -> 5
                    R.id.tv_bottom_left -> 4
                    R.id.tv_bottom_right -> 3
                    else -> 1
                }
                // Produces the same lowercase hex strings that drawWaterMarkerView matches; the
                // uppercase fallback still matches white on reload because the loader lowercases.
                val color = when (rgColors.checkedRadioButtonId) {
                    R.id.rb_cyan -> "#00b8ee"
                    R.id.rb_green -> "#22ad38"
                    R.id.rb_black -> "#252525"
                    R.id.rb_indigo -> "#5f52a1"
                    R.id.rb_purple -> "#dc3374"
                    R.id.rb_yellow -> "#fff45c"
                    R.id.rb_white -> "#ffffff"
                    else -> "#FFFFFF"
                }
                // Unlike the preview, the raw text is saved, so blank input is uploaded as blank
                // rather than as the placeholder.
                val text = etText.text.toString()
                val addCode = if (cbCode.isChecked) { 1 } else { 2 }

                // The final argument is passed as null; the other four follow the order the
                // detail's fields are read in during loading.
                val updWaterMarker = WaterMarkerDetail(text, addCode, color, location, null)

                UserInfoManager.uploadWaterMarker(updWaterMarker).subscribe(object : ErrorObserver<WaterMarkerDetail>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onError(e: ApiException?) {
                        ErrorHandler.showMessage(this@WaterMarkerSettingActivity, ErrorHandler.TYPE_ERROR, e?.errorMessage)
                    }

                    // Success reports RESULT_OK to the caller and closes the screen; errors keep
                    // the screen open with a message.
                    override fun onNext(t: WaterMarkerDetail) {
                        this@WaterMarkerSettingActivity.setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Moves the preview to the clicked label: the old label is reset, the current-label pointer is
     * switched, and the preview is redrawn there; an unknown id falls back to top-left.
     */
    internal inner class WatermarkLocationListener : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v!!.id) {
                R.id.tv_top_left -> {
                    resetPreview()
                    curLocationTextView = tvTopLeft
                    updatePreview()
                }
                R.id.tv_top_right -> {
                    resetPreview()
                    curLocationTextView = tvTopRight
                    updatePreview()
                }
                R.id.tv_center -> {
                    resetPreview()
                    curLocationTextView = tvCenter
                    updatePreview()
                }
                R.id.tv_bottom_left -> {
                    resetPreview()
                    curLocationTextView = tvBottomLeft
                    updatePreview()
                }
                R.id.tv_bottom_right -> {
                    resetPreview()
                    curLocationTextView = tvBottomRight
                    updatePreview()
                }
                else -> {
                    resetPreview()
                    curLocationTextView = tvTopLeft
                    updatePreview()
                }
            }
        }
    }
}
