/*
 * Robolectric tests of shared framework pieces: BackFragmentActivity hosting a fragment named in
 * its intent, a list adapter's rows and footer, and ErrorObserver mapping HTTP and parse failures
 * to ApiException against a MockWebServer. They also cover the web view dialog's buttons, its link
 * handling and its survival across recreation, and BaseRxBus delivery. Each test builds what it
 * needs itself. The main looper is idled by hand after showing a dialog or clicking, so that
 * posted work runs before the asserts.
 */
package com.evroren.framework

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evroren.framework.adapter.BaseRecyclerAdapter
import com.evroren.framework.base.BackFragmentActivity
import com.evroren.framework.network.ApiException
import com.evroren.framework.network.ErrorObserver
import com.evroren.framework.rxbus.BaseRxBus
import com.evroren.framework.webdialog.FmkWebviewDialogFragment
import com.evroren.materialspace.adapter.OrderItemRVAdapter
import com.evroren.materialspace.bean.MemberOrderItem
import com.evroren.materialspace.tg.R
import io.reactivex.Observable
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

@RunWith(RobolectricTestRunner::class)
class FrameworkTest {

    /**
     * An empty fragment, so the test sees only what BackFragmentActivity passes in.
     */
    class NamedFragment : Fragment()

    @Test
    fun backFragmentActivityShowsTheNamedFragmentWithItsArgumentsAndTitle() {
        /**
         * search_word is an extra the activity does not use itself; it checks that other extras
         * reach the fragment's arguments.
         */
        val intent = Intent(RuntimeEnvironment.getApplication(), BackFragmentActivity::class.java)
            .putExtra("fragmentClassName", NamedFragment::class.java.name)
            .putExtra("title", "我的收益")
            .putExtra("search_word", "茶")
        /**
         * setup() runs create, start and resume, so the fragment is attached before the asserts.
         */
        val activity = Robolectric.buildActivity(BackFragmentActivity::class.java, intent).setup().get()
        val fragment = activity.fragment as NamedFragment
        assertEquals("茶", fragment.requireArguments().getString("search_word"))
        assertEquals("我的收益", activity.supportActionBar!!.title)
        assertTrue(activity.supportActionBar!!.isShowing)
    }

    @Test
    fun aListAdapterBindsItsRowsAndTheFooterWhenNoMoreFollow() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        val adapter = OrderItemRVAdapter(activity, list)
        list.adapter = adapter
        activity.setContentView(list)
        // The asserts below read A1's row: its id, the state text shown for it, and 88.5 formatted
        // as ￥88.50.
        adapter.setDataList(listOf(
            MemberOrderItem("A1", 1, MemberOrderItem.Info("年卡", 99.0), 0, 88.5),
            MemberOrderItem("A2", 0, MemberOrderItem.Info("月卡", 9.9), 0, 9.9)))
        // Measuring and laying out at 720 by 1280 binds the rows, so their view holders can be
        // found.
        list.measure(0, 0); list.layout(0, 0, 720, 1280)
        assertEquals(2, adapter.itemCount)
        // STATE_NO_MORE adds a footer row: the count goes from 2 to 3, and position 2 is the
        // footer.
        adapter.setState(BaseRecyclerAdapter.STATE_NO_MORE)
        list.measure(0, 0); list.layout(0, 0, 720, 1280)
        assertEquals(3, adapter.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("A1", first.findViewById<TextView>(R.id.tv_deal_id).text)
        assertEquals("成功", first.findViewById<TextView>(R.id.tv_order_state).text)
        assertEquals("￥88.50", first.findViewById<TextView>(R.id.tv_real_price).text)
        assertEquals("没有更多了", (list.findViewHolderForAdapterPosition(2)!!.itemView as TextView).text)
    }

    interface Service {
        @GET("/x")
        fun get(): Observable<Map<String, Any>>
    }

    /**
     * Serves one queued response from a local server through Retrofit with the RxJava 2 adapter
     * and Gson, and returns the ApiException the observer received.
     */
    private fun errorOf(response: MockResponse): ApiException {
        val server = MockWebServer()
        server.enqueue(response)
        server.start()
        val service = Retrofit.Builder().baseUrl(server.url("/"))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create()).build().create(Service::class.java)
        var error: ApiException? = null
        // blockingSubscribe runs on the calling thread, so error is set before the server shuts
        // down.
        service.get().blockingSubscribe(object : ErrorObserver<Map<String, Any>>() {
            override fun onNext(t: Map<String, Any>) {}
            override fun onError(e: ApiException) { error = e }
        })
        server.shutdown()
        // Throws a null-pointer exception if the call succeeded instead of failing.
        return error!!
    }

    @Test
    fun errorObserverTurnsHttpAndParseErrorsIntoApiException() {
        // A 500 with a JSON body: errno takes the HTTP code, not the body's 7, while the message
        // comes from errmsg.
        val http = errorOf(MockResponse().setResponseCode(500).setBody("{\"errno\":7,\"errmsg\":\"服务器繁忙\"}"))
        assertEquals(500, http.errno)
        assertEquals("服务器繁忙", http.errorMessage)
        // The default response code is 200, and the body is not JSON, so Gson fails and the error
        // maps to ERROR_PARSE.
        val parse = errorOf(MockResponse().setBody("<html>not json</html>"))
        assertEquals(ApiException.ERROR_PARSE, parse.errno)
        assertEquals("数据解析错误", parse.errorMessage)
    }

    @Test
    fun webviewDialogButtonsEmitTrueAndFalse() {
        val activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        // A fresh dialog for each button: positive must emit true, negative false, and each must
        // then complete.
        for ((buttonId, expected) in listOf(R.id.btn_positive to true, R.id.btn_negative to false)) {
            val dialog = FmkWebviewDialogFragment("about:blank", "同意", "拒绝", 0xff2d8cf0.toInt())
            // Subscribed before the dialog is shown, so its single answer is recorded.
            val answers = dialog.subject.test()
            dialog.show(activity.supportFragmentManager, "web")
            // Idling lets the fragment transaction run, so dialog is non-null below.
            shadowOf(Looper.getMainLooper()).idle()
            dialog.dialog!!.findViewById<Button>(buttonId).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            answers.assertValues(expected).assertComplete()
        }
    }

    @Test
    fun theWebviewDialogKeepsARedirectOpensAFollowedLinkAndComesBackWhenItsActivityIsMadeAgain() {
        // The controller is kept so that the activity can be recreated later.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        FmkWebviewDialogFragment("about:blank", "同意", "拒绝", 0xff2d8cf0.toInt()).show(controller.get().supportFragmentManager, "web")
        shadowOf(Looper.getMainLooper()).idle()
        // Looks the dialog up by tag on each call, since after recreate it is a restored fragment
        // instance.
        fun shown() = controller.get().supportFragmentManager.findFragmentByTag("web") as FmkWebviewDialogFragment
        val web = shown().dialog!!.findViewById<LinearLayout>(R.id.view_webview).getChildAt(0) as WebView
        // Asks the web view's client about a main-frame link; redirect sets isRedirect, and
        // hasGesture takes the opposite value.
        fun followed(redirect: Boolean) = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://example.com/terms")
            override fun isForMainFrame() = true
            override fun isRedirect() = redirect
            override fun hasGesture() = !redirect
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        // A redirect returns false, so the web view loads it itself, and no activity is started.
        assertEquals(false, followed(redirect = true))
        assertNull(shadowOf(controller.get()).nextStartedActivity)
        // A link the user followed returns true and starts an activity whose url extra is that
        // link.
        assertEquals(true, followed(redirect = false))
        assertEquals("https://example.com/terms", shadowOf(controller.get()).nextStartedActivity.getStringExtra("url"))

        // Destroys and rebuilds the activity; the dialog must come back and be showing.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, shown().dialog!!.isShowing)
    }

    /**
     * A bus of strings for the delivery test.
     */
    object Bus : BaseRxBus<String>()

    @Test
    fun rxBusDeliversToEveryLiveSubscriberAndSkipsADisposedOne() {
        val first = Bus.observable.test()
        val second = Bus.observable.test()
        /**
         * Subscribed, then disposed before the post, so it must receive nothing.
         */
        val gone = Bus.observable.test()
        gone.dispose()
        /**
         * One post reaches each subscriber still live, once.
         */
        Bus.post("dbupdate")
        first.assertValues("dbupdate")
        second.assertValues("dbupdate")
        gone.assertNoValues()
    }
}
