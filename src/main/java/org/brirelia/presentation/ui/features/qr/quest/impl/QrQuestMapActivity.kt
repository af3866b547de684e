/*
 * Builds the whole screen in onCreate: first the toolbar, then the list and its adapter, and last
 * the intent's entity, which fills the image and the adapter's items. The toolbar's up arrow
 * closes the activity.
 */
package org.brirelia.presentation.ui.features.qr.quest.impl

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.brirelia.R
import org.brirelia.presentation.ui.features.qr.quest.entity.QrQuestMapEntity
import org.brirelia.presentation.ui.utils.PicassoLoader

/**
 * The treasure map: the map image of the quest above its task list. Opened by the leaderboard with
 * a QrQuestMapEntity under QrQuestLeaderboardActivity.QUEST_DATA.
 */
class QrQuestMapActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_quest_map)
        initToolbar()

        val adapter = PeopleQuestAdapter(this)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter is attached before any data, so the list exists empty until the items arrive
        // below.
        recyclerView.adapter = adapter

        // Without the extra nothing is loaded, and the screen keeps an empty list and no map
        // image.
        intent.getParcelableExtra<QrQuestMapEntity>(QrQuestLeaderboardActivity.QUEST_DATA)?.let {
            PicassoLoader.loadImg(this, it.img, findViewById<ImageView>(R.id.iv_quest_map))
            adapter.questItems = it.list
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home is the up arrow enabled in initToolbar; finishing returns to whichever screen
        // opened this one.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initToolbar() {
        val upArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_white)
        // SRC_ATOP keeps the arrow's shape and paints it white; a null drawable leaves the theme's
        // default arrow.
        upArrow?.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP)

        // Must come first, since supportActionBar is null until a toolbar is set.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setTitle(R.string.qr_treasure_map)
            it.setHomeAsUpIndicator(upArrow)
        }
    }
}
