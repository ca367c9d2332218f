/*
 * Routes a click in the credits list to one of ten static handlers on
 * CreditsListRecyclerAdapter.ViewHolder, passing the stored callback and library with the clicked
 * view. The index chosen at construction selects the handler, so one class serves every clickable
 * part of a library entry, such as the license, author, website and repository links. The callback
 * is a raw Function1, so its argument and result types are not checked here.
 */
package com.ralvirex.premiumapp3.ui.adapters;

public final class CreditsListClickListener implements android.view.View.OnClickListener {
	public final int index;
	public final kotlin.jvm.functions.Function1 callback;
	public final com.mikepenz.aboutlibraries.entity.Library library;
	
	public CreditsListClickListener(final kotlin.jvm.functions.Function1 callback, final com.mikepenz.aboutlibraries.entity.Library library, final int index) {
		this.index    = index;
		this.callback = callback;
		this.library  = library;
	}
	
	@Override
	public final void onClick(final android.view.View v) {
		// Indexes 0 to 8 each have their own branch. Index 9 and any value outside 0 to 8, for
		// example -1 or 12, go to onNameAuthorClick.
		switch (index) {
			case 0:
				com.ralvirex.premiumapp3.ui.adapters.CreditsListRecyclerAdapter.ViewHolder.onLicenseClick         (callback, library, v);
				return;
			case 1:
				com.ralvirex.premiumapp3.ui.adapters.CreditsListRecyclerAdapter.ViewHolder.onCreatorAuthorClick    (callback, library, v);
				return;
			case 2:
				com.ralvirex.premiumapp3.ui.adapters.CreditsListRecyclerAdapter.ViewHolder.onCreatorWebsiteClick   (callback, library, v);
				return;
			case 3:
				com.ralvirex.premiumapp3.ui.adapters.CreditsListRecyclerAdapter.ViewHolder.onCreatorRepositoryClick(callback, library, v);
				return;
			case 4:
				com.ralvirex.premiumapp3.ui.adapters.CreditsListRecyclerAdapter.ViewHolder.onDescriptionWebsiteClick(callback, library, v);
				return;
			case 5:
				com.ralvirex.premiumapp3.ui.adapters.CreditsListRecyclerAdapter.ViewHolder.onNameWebsiteClick(callback, library, v);
				return;
			case 6:
				com.ralvirex.premiumapp3.ui.adapters.CreditsListRecyclerAdapter.ViewHolder.onDescriptionRepositoryClick(callback, library, v);
				return;
			case 7:
				com.ralvirex.premiumapp3.ui.adapters.CreditsListRecyclerAdapter.ViewHolder.onNameRepositoryClick(callback, library, v);
				return;
			case 8:
				com.ralvirex.premiumapp3.ui.adapters.CreditsListRecyclerAdapter.ViewHolder.onDescriptionAuthorClick(callback, library, v);
				return;
			default:
				com.ralvirex.premiumapp3.ui.adapters.CreditsListRecyclerAdapter.ViewHolder.onNameAuthorClick(callback, library, v);
				return;
		}
	}
}
