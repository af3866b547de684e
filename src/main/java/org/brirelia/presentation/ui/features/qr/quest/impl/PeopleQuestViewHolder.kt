/*
 * Plain RecyclerView holder; callers reach its root only through itemView.
 */
package org.brirelia.presentation.ui.features.qr.quest.impl

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class PeopleQuestViewHolder(view: View) : RecyclerView.ViewHolder(view)
