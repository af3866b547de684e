/*
 * Hosts the quest leaderboard screen. It takes a QuestResponse from the launching intent, passes
 * it to the injected presenter and shows the leaders the presenter returns in a vertical
 * RecyclerView. The presenter calls back through the QrQuestLeaderboardView methods, mainly
 * showLeaders and openTreasureMapScreen, and the toolbar menu items forward clicks to the
 * presenter. The call order in onCreate matters: the presenter needs its view before it can report
 * anything, and the adapter must exist before any leaders arrive.
 */
package org.brirelia.presentation.ui.features.qr.quest.impl

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.koin.android.ext.android.inject
import org.brirelia.R
import org.brirelia.data.entity.quest.LeaderboardItem
import org.brirelia.data.entity.quest.QuestResponse
import org.brirelia.presentation.ui.base.BaseActivity
import org.brirelia.presentation.ui.common.ActionBarMode
import org.brirelia.presentation.ui.features.qr.quest.QrQuestLeaderboardPresenter
import org.brirelia.presentation.ui.features.qr.quest.QrQuestLeaderboardView
import org.brirelia.presentation.ui.features.qr.quest.entity.QrQuestMapEntity

class QrQuestLeaderboardActivity : BaseActivity<QrQuestLeaderboardPresenter>(), QrQuestLeaderboardView {

    companion object {
        /**
         * The same key reads the incoming QuestResponse and carries the QrQuestMapEntity on to
         * QrQuestMapActivity.
         */
        const val QUEST_DATA = "quest_data"
    }

    override val presenter: QrQuestLeaderboardPresenter by inject()
    /**
     * Created in initRecycler; calling showLeaders before that would throw, because the property
     * is lateinit.
     */
    private lateinit var recyclerAdapter: LeaderboardQuestAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_quest_leaderboard)
        // This must be set before loadData, which can call view.showToast straight away when the
        // quest id is missing.
        presenter.view = this
        // If the intent has no quest extra, initData is skipped and loadData ends in the "Quest id
        // is empty" toast.
        handleIntentData()
        initToolbar()
        // Runs before loadData so that recyclerAdapter is initialised before any showLeaders
        // callback.
        initRecycler()
        presenter.loadData()
    }

    override var scope: String = "qr_quest_leader_board_scope"

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showKeyboard(v: View) {
    }

    override fun hideKeyboard() {
    }

    override fun changeTitleToolbar(title: String) {
    }

    override fun changeToolbarMode(mode: ActionBarMode) {
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.qr_quest_leaderboard_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.item_help -> {
                presenter.clickHelp()
            }
            R.id.item_treasure_map -> {
                presenter.clickTreasureMap()
            }
        }
        // Every branch falls through to the superclass result, so handled items still return
        // whatever the framework gives rather than true.
        return super.onOptionsItemSelected(item)
    }

    override fun showLeaders(topValue: Int, list: List<LeaderboardItem>) {
        // topValue comes from the quest info the presenter holds, not from the list, and the
        // adapter receives both together.
        recyclerAdapter.setData(list, topValue)
    }

    override fun openTreasureMapScreen(qrQuestMapEntity: QrQuestMapEntity) {
        val intent = Intent(this, QrQuestMapActivity::class.java)
        intent.putExtra(QUEST_DATA, qrQuestMapEntity)
        startActivity(intent)
    }

    private fun handleIntentData() {
        intent.getParcelableExtra<QuestResponse>(QUEST_DATA)?.let {
            presenter.initData(it)
        }
    }

    private fun initToolbar() {
        val color = ContextCompat.getColor(baseContext, R.color.white)
        val upArrow = ContextCompat.getDrawable(baseContext, R.drawable.ic_arrow_white)
        // SRC_ATOP keeps the arrow's shape and paints it in the white colour resolved above.
        upArrow?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
            // The toolbar title is hidden, so the up arrow and menu items are the only toolbar
            // content set here.
            it.setDisplayShowTitleEnabled(false)
            it.setHomeAsUpIndicator(upArrow)
        }
    }

    private fun initRecycler() {
        recyclerAdapter = LeaderboardQuestAdapter(baseContext)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = recyclerAdapter
    }
}
