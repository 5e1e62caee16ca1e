/*
 * Holds one group card. The logo and name views are looked up once when the holder is built, and
 * bind fills them for each group, loading the logo asynchronously with a placeholder shown
 * meanwhile.
 */
package com.zendedex.spotlight.presentation.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zendedex.spotlight.R
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup

import de.hdodenhof.circleimageview.CircleImageView

// ViewHolder
class TopGroupsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Both ids must exist in the inflated layout; if either lookup returns null, assigning it to a
     * non-null property throws when the holder is built.
     */
    private val groupLogo: CircleImageView = itemView.findViewById(R.id.group_logo)
    private val groupName: TextView = itemView.findViewById(R.id.group_name)

    fun bind(group: DTOGroup) {
        groupName.text = group.name

        Glide.with(itemView.context)
            .load(group.groupLogoUrl)
            .placeholder(R.drawable.ic_group_placeholder)
            .into(groupLogo)
    }
}
