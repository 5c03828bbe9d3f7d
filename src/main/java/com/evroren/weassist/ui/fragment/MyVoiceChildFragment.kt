/*
 * Reads the file paths once in onCreate into files, which the list adapter mirrors by file name. A
 * bus event prepends a path and rebuilds the adapter when a view exists. Playing posts the path on
 * REQUEST_MEDIAPLAYER_LIST first, then releases any earlier player and makes a new one that frees
 * itself on completion. Registration on RxBus lasts from onCreate to onDestroy.
 */
package com.evroren.weassist.ui.fragment

import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import java.io.File

/**
 * The recorded voices (the app's "my_voice" folder), newest first; a tap plays one, after asking the other
 * players to stop ("REQUEST_MEDIAPLAYER_LIST"). A file posted as "NEW_VOIVE_FILE" joins the list.
 */
class MyVoiceChildFragment : Fragment() {
    val files = mutableListOf<String>()
    lateinit var listView: ListView
    private var player: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RxBus.get().register(this)
        // listFiles is null when the folder does not exist, and the list then starts empty.
        File(requireContext().getExternalFilesDir("/"), "my_voice").listFiles()?.sortedByDescending { it.lastModified() }
            ?.forEach { files.add(it.absolutePath) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        listView = ListView(inflater.context)
        listView.adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1, files.map { File(it).name })
        // files and the adapter share one order, so position picks the same path that the row
        // shows.
        listView.setOnItemClickListener { _, _, position, _ -> play(files[position]) }
        return listView
    }

    @Subscribe(tags = [Tag("NEW_VOIVE_FILE")], thread = EventThread.MAIN_THREAD)
    fun onNewVoiceFile(path: String) {
        files.add(0, path)
        // Before onCreateView, or after the view is gone, only files changes; the next
        // onCreateView builds the list from it.
        if (view != null) listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, files.map { File(it).name })
    }

    private fun play(path: String) {
        RxBus.get().post("REQUEST_MEDIAPLAYER_LIST", path)
        player?.release()
        player = MediaPlayer().apply {
            setDataSource(path)
            // Nulls the field once the player is released, so onDestroy or the next play does not
            // release it again.
            setOnCompletionListener { it.release(); player = null }
            // prepare is synchronous, so the file is ready when start runs.
            prepare()
            start()
        }
    }

    override fun onDestroy() {
        player?.release()
        RxBus.get().unregister(this)
        super.onDestroy()
    }
}
