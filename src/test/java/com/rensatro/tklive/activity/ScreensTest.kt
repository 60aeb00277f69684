/*
 * Robolectric tests that drive the capture, password-change and sign-up screens through their
 * views. They run against a StubServer on the port named in the app's server_url. Results are read
 * back from toasts, the latest tip dialog, the clipboard, saved files and the server's code and
 * account maps. Replies arrive on background threads, so waitFor pumps the main looper and polls
 * until a condition holds. JUnit makes a new instance per test, so each test gets its own temp
 * folder and server; stop closes the server and clears the Rx scheduler hooks afterwards.
 */
package com.rensatro.tklive.activity

import android.app.Activity
import android.content.ClipboardManager
import android.net.Uri
import android.os.Environment
import android.view.ViewGroup
import android.widget.*
import com.glwfyx.live.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*
import server.StubServer
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * The server serves this folder under /files/; the capture test writes its video here before
     * capturing.
     */
    private val files = Files.createTempDirectory("files")
    /**
     * The server must listen where the app's base URL points. A URL without an explicit port gives
     * -1 here.
     */
    private val port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).port
    /**
     * The constructor already starts listening, so the server is up before any test method runs.
     */
    private val server = StubServer(port, files)
    private val phone = "13800000000"
    private lateinit var activity: Activity

    @After
    fun stop() {
        server.stop()
        // Undoes the computation-scheduler override from the password test, so later tests get
        // real timers again.
        RxJavaPlugins.reset()
    }

    private fun start(type: Class<out Activity>) {
        // setup drives the activity through create, start and resume and makes it visible, so its
        // views exist when this returns.
        activity = Robolectric.buildActivity(type).setup().get()
    }

    /**
     * Typed as TextView, so one helper reads and writes EditText, Button and TextView alike.
     */
    private fun view(id: Int) = activity.findViewById<TextView>(id)

    private fun type(id: Int, text: String) = view(id).setText(text)

    private fun click(id: Int) = view(id).performClick()

    /**
     * Null until a toast has been shown; otherwise the text of the latest toast's message view.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun waitFor(condition: () -> Boolean) {
        // Up to 1000 rounds of running due main-thread tasks, then sleeping 10 ms: roughly ten
        // seconds before it fails. The sleep gives background replies time to be posted.
        repeat(1000) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    private fun capture(text: String) {
        type(R.id.etInput, text)
        click(R.id.btnStart)
    }

    /**
     * Null when no dialog has been shown or its first content child is not a TextView.
     */
    private fun tip() = (ShadowDialog.getLatestDialog()?.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) as? TextView)?.text

    @Test
    fun captureSavesVideoAndCopiesTitle() {
        start(CaptureVideoActivity::class.java)
        assertEquals("采集视频素材", activity.actionBar!!.title)
        // Polled, because the example images may be set after setup returns.
        waitFor { listOf(R.id.ivExample1, R.id.ivExample2).all { activity.findViewById<ImageView>(it).drawable != null } }
        // 300,000 bytes is far more than one read buffer, so the save path must copy many chunks.
        // Values wrap through the byte range: index 200 gives -56.
        val video = ByteArray(300_000) { it.toByte() }
        files.resolve("clip.mp4").toFile().writeBytes(video)
        // A title followed by a link to that file. The test expects the title on the clipboard and
        // the file in Movies.
        capture("好看的视频 http://localhost:$port/files/clip.mp4")
        waitFor { tip() == "视频已保存至相册" }
        // The saved copy keeps the link's last path segment, clip.mp4, as its name.
        assertArrayEquals(video, File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "clip.mp4").readBytes())
        assertEquals("好看的视频", activity.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun captureFailures() {
        start(CaptureVideoActivity::class.java)
        // An empty link is refused on the device: a toast and no dialog, so no request went out.
        capture("")
        assertEquals("请先填写链接", toast())
        assertNull(ShadowDialog.getLatestDialog())
        // Text without a link fails at the material step; a link to a missing file gets a 404, so
        // the download fails instead.
        for ((text, failure) in listOf("只有文字" to "采集失败，请重试", "看 http://localhost:$port/files/none.mp4" to "下载失败，请重试")) {
            // Runs main-thread work due within the next three seconds, so delayed tasks from the
            // previous attempt finish first.
            ShadowLooper.idleMainLooper(3, SECONDS)
            capture(text)
            waitFor { tip() == failure }
        }
    }

    @Test
    fun chgPwdSendsCodeAndChangesPassword() {
        // From here on, the countdown's timer moves only when the test triggers or advances this
        // clock.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // An account row is nick, uid, password; index 2 is checked after the change.
        server.accounts[phone] = arrayOf("nick", "", "old-password")
        start(ChgPwdActivity::class.java)
        type(R.id.etPhone, phone)
        val button = view(R.id.btnGetCode)
        button.performClick()
        waitFor { toast() == "验证码已发送到你的手机" }
        // Runs the countdown's first tick at virtual time zero, which shows 60 seconds left and
        // disables the button.
        clock.triggerActions()
        waitFor { button.text == "60秒后重新获取" && !button.isEnabled }
        // A virtual minute ends the countdown; the button text is restored and it is enabled
        // again.
        clock.advanceTimeBy(60, SECONDS)
        waitFor { button.text == "获取验证码" && button.isEnabled }
        type(R.id.etPassword, "new-password")
        // The server keeps the last code sent to each phone, and the screen sends it along with
        // the new password.
        type(R.id.etCode, server.codes[phone]!!)
        click(R.id.btnSure)
        waitFor { toast() == "修改成功" }
        assertEquals("new-password", server.accounts[phone]!![2])
        // The screen must finish within one second of virtual time after the success toast.
        ShadowLooper.idleMainLooper(1, SECONDS)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun chgPwdRefusals() {
        start(ChgPwdActivity::class.java)
        // Ten digits is refused on the device, with a toast and no request.
        type(R.id.etPhone, "1380000000")
        click(R.id.btnGetCode)
        assertEquals("请输入正确的手机号", toast())
        // Five characters fails the password length check with its own toast.
        type(R.id.etPassword, "12345")
        click(R.id.btnSure)
        assertEquals("请输入6位以上的密码", toast())
        // Eleven characters pass the local check but fail the server's rule of 1 followed by ten
        // digits. After that error the button must be enabled again.
        type(R.id.etPhone, "1380000000x")
        click(R.id.btnGetCode)
        waitFor { toast() == "手机号格式不正确" && view(R.id.btnGetCode).isEnabled }
    }

    private fun register(code: String, password2: String) {
        // Fills every field except the phone, which each test types first; the first password is
        // always secret1.
        type(R.id.etNick, "小明")
        type(R.id.etCode, code)
        type(R.id.etPwd1, "secret1")
        type(R.id.etPwd2, password2)
        click(R.id.btnRegister)
    }

    @Test
    fun signSendsCodeAndRegisters() {
        start(SignActivity::class.java)
        // The sign screen hides its action bar.
        assertFalse(activity.actionBar!!.isShowing)
        type(R.id.etPhone, phone)
        val code = view(R.id.tvCode)
        code.performClick()
        // This countdown advances by idling the main looper 65 virtual seconds below, not through
        // a TestScheduler.
        waitFor { code.text == "重新获取(60)" && !code.isEnabled }
        ShadowLooper.idleMainLooper(65, SECONDS)
        assertTrue(code.text == "发送验证码" && code.isEnabled)
        register(server.codes[phone]!!, "secret1")
        // Success finishes the screen; the toast and the stored password are checked afterwards.
        waitFor { activity.isFinishing }
        assertEquals("注册成功", toast())
        assertEquals("secret1", server.accounts[phone]!![2])
    }

    @Test
    fun signRefusals() {
        start(SignActivity::class.java)
        type(R.id.etPhone, phone)
        // A known code is planted so that only the password mismatch can fail the first attempt.
        server.codes[phone] = "123456"
        register("123456", "secret2")
        // Checked without waiting, so the mismatch must be refused synchronously on the device.
        assertEquals("请重新输入密码", toast())
        // Now the passwords match, but the code differs from the planted one, so the server
        // refuses.
        register("654321", "secret1")
        waitFor { toast() == "验证码错误" }
        val decor = activity.window.decorView as ViewGroup
        // The same error must also appear as a TextView added last to the decor view, as a banner.
        assertEquals("验证码错误", (decor.getChildAt(decor.childCount - 1) as TextView).text)
        // Neither attempt created an account, and the screen stays open.
        assertTrue(!activity.isFinishing && server.accounts.isEmpty())
    }
}
