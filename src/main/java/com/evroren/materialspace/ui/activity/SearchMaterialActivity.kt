/*
 * Lets the user run a material search by typing a word or tapping a saved history tag, and keeps
 * up to 10 recent search words in private SharedPreferences. initWidget reads the stored JSON into
 * historyWords and draws it as tags. Each route to a search ends in gotoSearch, which opens
 * another activity with the word. Only the search button saves the word to history, bringing it to
 * the front, writing the list back and redrawing the tags; the keyboard's search action skips
 * this.
 */
package com.evroren.materialspace.ui.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.evroren.findcouponscore.bean.SearchWordItem
import com.evroren.framework.base.BackFragmentActivity
import com.evroren.framework.base.BaseActivity
import com.evroren.framework.utils.DialogUtils
import com.evroren.framework.utils.Logger
import com.evroren.materialspace.tg.R
import com.evroren.materialspace.ui.fragment.MomentListSearchFragment
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import io.reactivex.disposables.CompositeDisposable

class SearchMaterialActivity : BaseActivity(), View.OnClickListener {
    /**
     * Holds the recent words, newest first. It is filled in initWidget and changed only in
     * onClick, and the tag adapter reads it directly.
     */
    private lateinit var historyWords: MutableList<SearchWordItem>

    private lateinit var etSearch: EditText

    private lateinit var mHistoryFlowLayout: TagFlowLayout

    private lateinit var btnSearch: Button

    private lateinit var ivGoBack: ImageView

    /**
     * Holds the shared progress dialog while it is shown; it is null when no dialog is open.
     */
    private var mDialog: ProgressDialog? = null

    internal var disposables: CompositeDisposable = CompositeDisposable()

    private fun bindView() {
        etSearch = findViewById(R.id.et_search)
        mHistoryFlowLayout = findViewById(R.id.id_history_flowlayout)
        btnSearch = findViewById(R.id.btn_search)
        btnSearch.setOnClickListener(this)
        ivGoBack = findViewById(R.id.iv_goback)
        ivGoBack.setOnClickListener(this)
    }

    private fun initWidget() {
        bindView()
        // Uses the same preferences file and key that onClick writes, so a saved history comes
        // back the next time the activity opens.
        val settings = getSharedPreferences("materialspace", Context.MODE_PRIVATE)
        val wordsString = settings.getString("KEY_MATERIAL_SEARCH_HISTORY", null)
        historyWords = ArrayList<SearchWordItem>()
        if (wordsString != null) {
            Logger.debug(TAG, "history words is " + wordsString)
            val parser = JsonParser()
            // Expects a JSON array of objects, each with a "word" field, which is the shape Gson
            // makes from the list. If parsing fails, the error is only printed, and any words read
            // before the failure stay in the list.
            try {
                val root = parser.parse(wordsString)
                for (jEle in root.asJsonArray) {
                    val msgObj = jEle.asJsonObject
                    val wordElement = msgObj["word"]
                    val word = wordElement.asString
                    historyWords.add(SearchWordItem(word))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        drawWord(historyWords, mHistoryFlowLayout)

        etSearch.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                gotoSearch(etSearch.text.toString())
                return@OnEditorActionListener true
            } else {
                return@OnEditorActionListener false
            }
        })
        // The search button is visible only while the text field has focus.
        etSearch.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    btnSearch.visibility = View.VISIBLE
                } else {
                    btnSearch.visibility = View.GONE
                }
            }
        })

    }

    /**
     * The adapter and the click listener both keep the list passed in, so a tap at position looks
     * up that entry in the same list that was drawn.
     */
    fun drawWord(words: List<SearchWordItem>, flowLayout: TagFlowLayout) {
        flowLayout.adapter = object : TagAdapter<SearchWordItem>(words) {
            override fun getView(parent: FlowLayout, position: Int, word: SearchWordItem): View {
                val tvTag = layoutInflater.inflate(R.layout.search_item_view, flowLayout, false) as TextView
                tvTag.text = word.word
                return tvTag
            }
        }

        flowLayout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
                gotoSearch(words[position].word)
                return true
            }
        })

        flowLayout.setOnSelectListener { }
    }

    /**
     * Sends the fragment class name and the word as extras. The next activity reads them to show
     * MomentListSearchFragment for that word with its title hidden.
     */
    fun gotoSearch(word: String) {
        val intent = Intent(this, BackFragmentActivity::class.java)
        val bundle = Bundle()
        bundle.putString("fragmentClassName", MomentListSearchFragment::class.java.name)
        bundle.putString("search_word", word)
        bundle.putBoolean("hideTitle", true)
        bundle.putBoolean("immersiveMode", false)
        intent.putExtras(bundle)
        this.startActivity(intent)
    }

    fun hideWaitDialog() {
        if (mDialog != null) {
            // Clears the field before dismissing, so it is null afterward even if dismiss throws.
            // Any such exception is printed and ignored.
            val dialog = mDialog
            mDialog = null
            try {
                dialog!!.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    fun showWaitDialog(message: String): ProgressDialog {
        // Reuses one dialog across calls and only changes its message.
        if (mDialog == null) {
            mDialog = DialogUtils.createProgressDialog(this, message)
        }
        mDialog!!.setMessage(message)
        mDialog!!.show()
        return mDialog!!
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_search -> {
                val keywords = etSearch.text.toString()
                // Any non-empty text counts, including text made only of spaces. Empty input shows
                // an error on the field instead.
                if (keywords.length > 0) {
                    val item = SearchWordItem(keywords)
                    // The match uses SearchWordItem's equals. Removing an earlier copy of the word
                    // keeps each word in the list once, now at the front. For example, 10 saved
                    // words plus a new one makes 11, and the loop below drops the oldest at index
                    // 10.
                    if (historyWords.contains(item)) {
                        historyWords.remove(item)
                    }
                    historyWords.add(0, item)
                    // Drop history entries beyond the first 10
                    while (historyWords.size > 10) {
                        historyWords.removeAt(10)
                    }
                    val settings = getSharedPreferences("materialspace", Context.MODE_PRIVATE)
                    val editor = settings.edit()
                    val gson = Gson()
                    editor.putString("KEY_MATERIAL_SEARCH_HISTORY", gson.toJson(historyWords))
                    // commit writes synchronously, so the history is saved before the search
                    // screen starts.
                    editor.commit()
                    // the tags show the history as it now is
                    drawWord(historyWords, mHistoryFlowLayout)

                    gotoSearch(keywords)
                } else {
                    etSearch.error = "请输入搜索词"
                }

            }
            R.id.iv_goback -> finish()
            else -> {
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_material)
        initWidget()
    }

    override fun onDestroy() {
        // Clears any subscriptions added to disposables before the activity is torn down.
        disposables.clear()
        super.onDestroy()
    }


    companion object {

        private val TAG = SearchMaterialActivity::class.java.simpleName
    }
}
