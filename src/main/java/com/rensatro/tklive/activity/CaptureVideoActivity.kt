/*
 * Takes a link typed by the user, asks the server for the video material behind it, then downloads
 * that video and saves it to the album. requestMaterial shows a loading dialog while the request
 * runs. On success it shows the tip dialog, starts downloadVideo and copies the returned title to
 * the clipboard. Download progress keeps rewriting the same tip dialog. The shared handler both
 * carries download results onto the main looper and dismisses the tip dialog through message 0,
 * two seconds after each final outcome.
 */
package com.rensatro.tklive.activity

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.rensatro.tklive.DimensUtils
import com.rensatro.tklive.common.SingleClickListener
import com.rensatro.tklive.databinding.ActivityCaptureVideoBinding
import com.rensatro.tklive.dialog.TipDialog
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.ApiObserver
import com.rensatro.tklive.model.DataResult
import com.rensatro.tklive.model.VideoMaterial
import com.rensatro.tklive.util.MediaSaver
import com.rensatro.tklive.util.ShapeDrawables
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.glwfyx.live.R
import com.tclibrary.xlib.config.ActivityConfig
import com.tclibrary.xlib.net.ApiClients
import com.tclibrary.xlib.net.download.DownloadListener
import com.tclibrary.xlib.net.download.DownloadResult
import com.tclibrary.xlib.net.download.Downloader

import io.reactivex.disposables.Disposable

import okhttp3.Call
import okhttp3.Response

import java.io.File
import java.io.IOException

/**
 * 解析视频并下载到相册
 */
class CaptureVideoActivity:BaseActivity() {

    private var disposable: Disposable?=null

    /**
     * Holds the download in flight, so a newer download or onDestroy can cancel it.
     */
    private var downloadCall : Call ?= null

    /**
     * Built on first use; later obtain calls return the same instance, so show, update and dismiss
     * all act on one dialog.
     */
    private val loadingDialogLazy = lazy {
        LoadingDialog(this)
    }

    private val tipDialogLazy = lazy {
        TipDialog(this)
    }

    private fun obtainLoadingDialog() = loadingDialogLazy.value

    private fun obtainTipDialog() = tipDialogLazy.value

    private lateinit var binding:ActivityCaptureVideoBinding

    override fun getContentRoot(): ConstraintLayout {
        return binding.root
    }

    override fun inflateBinding() {
        binding = ActivityCaptureVideoBinding.inflate(layoutInflater)
    }

    override fun applyConfig(config: ActivityConfig) {
        super.applyConfig(config)
        config.mBackResId = 0
        config.mTitle = "采集视频素材"
        config.mImmersiveBar = true
        config.mLightStatusBar = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Gives the input box a light grey background with 8dp rounded corners.
        binding.etInput.background = ShapeDrawables.solid(Color.parseColor("#EDEDED"),DimensUtils.dp(8))
        binding.btnStart.setOnClickListener(clickListener)
        Glide.with(this).load(R.mipmap.img_vm_example1).into(binding.ivExample1)
        Glide.with(this).load(R.mipmap.img_vm_example2).into(binding.ivExample2)
    }

    private val clickListener = object: SingleClickListener(){
        override fun onViewClick(v: View) {
            if(v == binding.btnStart){
                // An empty link is rejected here, before any dialog is shown or request made.
                if(TextUtils.isEmpty(binding.etInput.text)){
                    ToastUtils.showShort("请先填写链接")
                    return
                }
                requestMaterial()
            }
        }
    }

    /**
     * Cancels the download and drops any pending dismiss message, so no callback touches dialogs
     * after the activity is gone.
     */
    override fun onDestroy() {
        disposable?.dispose()
        downloadCall?.cancel()
        if(handler.hasMessages(0)){
            handler.removeMessages(0)
        }
        super.onDestroy()
    }

    /**
     * Created while the activity is constructed, so it is tied to the main looper; every posted
     * block and delayed message runs on the UI thread.
     */
    private val handler = Handler {
        handleMessage(it)
    }

    /**
     * Message 0 is the only one handled: it closes the tip dialog. Returning true marks every
     * message as consumed.
     */
    private fun handleMessage(msg: Message):Boolean{
        when(msg.what){
            0 ->{
                obtainTipDialog().dismiss()
            }
        }
        return true
    }

    private fun downloadVideo(url: String) {
        // Only one download runs at a time; starting another cancels the previous call.
        downloadCall?.cancel()
        var info = ""
        downloadCall = Downloader.download(url, externalCacheDir!!.absolutePath, object : DownloadListener<DownloadResult>() {
            // Dialog and toast work is posted through handler so it runs on the main looper,
            // whichever thread calls this listener.
            override fun onSuccess(call: Call, response: Response, result: DownloadResult) {
                Log.d("dev","onSuccess")
                var file = File(result.filePath)
                // The album save is skipped if the file is missing, but the success tip is still
                // shown.
                if(file.exists()){
                    MediaSaver.saveVideoToAlbum(this@CaptureVideoActivity, file, url)
                }
                handler.post {
                    obtainTipDialog().setTip(true,"视频已保存至相册", false)
                    obtainTipDialog().show()
                    ToastUtils.showShort("素材文案已复制到粘贴版")
                }
                // Closes the success tip two seconds after it appears.
                handler.sendEmptyMessageDelayed(0, 2000L)
            }

            override fun onProgress(progress: Long, total: Long, done: Boolean) {
                super.onProgress(progress, total, done)
                // Converts bytes to megabytes: 1,572,864 bytes becomes 1.5.
                var progress = progress / 1024f/ 1024f
                var total = total / 1024f / 1024f
                Log.i("dev", "onProgress, ${String.format("%.1f",progress)} / ${String.format("%.1f",total)},   $done")
                // For example, 1.5 MB of 10 MB gives "正在下载1.5/10.0M", which replaces the tip text.
                info = "正在下载${String.format("%.1f",progress)}/${String.format("%.1f", total)}M"
                handler.post {
                    showDownloadProgress(info)
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                super.onFailure(call, e)
                Log.e("dev", "onFailure,  ${e.message}")
                handler.post {
                    // Rewrites the tip dialog that requestMaterial already showed; the delayed
                    // message 0 then closes it.
                    obtainTipDialog().setTip(false,"下载失败，请重试")
                }
                handler.sendEmptyMessageDelayed(0, 2000L)
            }
        })
    }

    private fun showDownloadProgress(msg:String){
        obtainTipDialog().updateText(msg)
    }

    /**
     * The loading dialog is dismissed in both outcomes, and the tip dialog takes over.
     */
    private fun requestMaterial(){
        obtainLoadingDialog().show()
        val input = binding.etInput.text.toString()
        ApiClients.getInstance()
            .create(Api::class.java)
            .captureVideoMaterial(input)
            .compose(ApiClients.applySchedulers())
            .compose(lifecycleProvider.bindToLifecycle())
            .subscribe(object : ApiObserver<DataResult<VideoMaterial>>() {
                override fun onSuccess(t: DataResult<VideoMaterial>) {
                    obtainLoadingDialog().dismiss()
                    // This tip stays open through the download, since no dismiss is scheduled on
                    // this path; progress and the final result update it.
                    obtainTipDialog().setTip(true,"采集成功", true)
                    obtainTipDialog().show()
                    downloadVideo(t.data.url)
                    val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    // The title goes to the clipboard, which the toast shown after a successful
                    // download refers to.
                    clipboard.setPrimaryClip(ClipData.newPlainText("Label", t.data.title))
                }

                override fun onError(e: Exception) {
                    obtainLoadingDialog().dismiss()
                    obtainTipDialog().setTip(false,"采集失败，请重试", true)
                    obtainTipDialog().show()
                    // The failure tip closes itself after two seconds.
                    handler.sendEmptyMessageDelayed(0, 2000L)
                }
            })
    }

    /**
     * Not cancelable, so back cannot close it; only requestMaterial's callbacks dismiss it.
     */
    private class LoadingDialog(context: Context) : Dialog(context, R.style.DialogStyle){
        init {
            val textView = TextView(context)
            textView.text = "采集中，请稍后"
            textView.textSize = 16f
            textView.setTextColor(Color.WHITE)
            setContentView(textView)
            setCancelable(false)
        }
    }

}
