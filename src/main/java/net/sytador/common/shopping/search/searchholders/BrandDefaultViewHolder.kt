/*
 * Wraps a brand title binding's root view and adds no behavior of its own.
 */
package net.sytador.common.shopping.search.searchholders

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.databinding.ViewSearchCategoryBrandTitleBinding

class BrandDefaultViewHolder(binding: ViewSearchCategoryBrandTitleBinding) : RecyclerView.ViewHolder(binding.root)
