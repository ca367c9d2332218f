/*
 * Renders AboutLibraries Library entities as credit rows showing name, author, HTML description,
 * version and first license name. Every bind writes each text and each click listener on both
 * branches, so a recycled row never keeps values from its previous library. Taps go through static
 * companion functions that choose which link field to hand to the website listener, or hand the
 * whole Library to the license listener. The creator text tries author website, then library
 * website, then repository link, while name and description try library website, then repository
 * link, then author website.
 */
package com.ralvirex.premiumapp3.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralvirex.premiumapp3.databinding.LibraryListItemBinding
import com.mikepenz.aboutlibraries.entity.Library

class CreditsListRecyclerAdapter(
    private val libraries: List<Library>,
    private val listenerWebsite: (website: String) -> Unit,
    private val listenerLicense: (library: Library) -> Unit)
    : RecyclerView.Adapter<CreditsListRecyclerAdapter.ViewHolder>() {

    override fun getItemCount(): Int = libraries.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(libraries[position], listenerWebsite, listenerLicense)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = LibraryListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    class ViewHolder(private val binding: LibraryListItemBinding): RecyclerView.ViewHolder(binding.root) {

        // Static so that CreditsListClickListener can call them as well.
        companion object {
            /**
             * Each of these ignores the view argument and differs only in which Library link field
             * it forwards; the name says which row part was tapped and which link it opens.
             */
            @JvmStatic fun onCreatorAuthorClick(
                listener: (website: String) -> Unit,
                library: Library,
                view: View
            ) = listener(library.authorWebsite)

            @JvmStatic fun onDescriptionAuthorClick(
                listener: (website: String) -> Unit,
                library: Library,
                view: View
            ) = listener(library.authorWebsite)

            @JvmStatic fun onNameAuthorClick(
                listener: (website: String) -> Unit,
                library: Library,
                view: View
            ) = listener(library.authorWebsite)

            @JvmStatic fun onDescriptionWebsiteClick(
                listener: (website: String) -> Unit,
                library: Library,
                view: View
            ) = listener(library.libraryWebsite)

            @JvmStatic fun onNameWebsiteClick(
                listener: (website: String) -> Unit,
                library: Library,
                view: View
            ) = listener(library.libraryWebsite)

            @JvmStatic fun onCreatorWebsiteClick(
                listener: (website: String) -> Unit,
                library: Library,
                view: View
            ) = listener(library.libraryWebsite)

            @JvmStatic fun onDescriptionRepositoryClick(
                listener: (website: String) -> Unit,
                library: Library,
                view: View
            ) = listener(library.repositoryLink)

            @JvmStatic fun onCreatorRepositoryClick(
                listener: (website: String) -> Unit,
                library: Library,
                view: View
            ) = listener(library.repositoryLink)

            @JvmStatic fun onNameRepositoryClick(
                listener: (website: String) -> Unit,
                library: Library,
                view: View
            ) = listener(library.repositoryLink)

            /**
             * Unlike the others, it passes the whole Library rather than a URL, so the receiver
             * decides how to show the license.
             */
            @JvmStatic fun onLicenseClick(
                listener: (library: Library) -> Unit,
                library: Library,
                view: View
            ) = listener(library)
        }

        /**
         * Called for every position, including reused holders, which is why each field below is
         * explicitly reset on its empty branch.
         */
        fun bind(
            library: Library,
            listenerWebsite: (website: String) -> Unit,
            listenerLicense: (library: Library) -> Unit
        ) {
            // library name
            binding.libraryName.text = library.libraryName

            // library creator
            binding.libraryCreator.text = library.author

            // description
            if (!library.libraryDescription.isNullOrBlank()) {
                // Legacy mode parses the description as HTML, so markup such as paragraph tags
                // becomes styled text instead of appearing as literal tags.
                binding.libraryDescription.text = HtmlCompat.fromHtml(
                        library.libraryDescription,
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
            } else {
                // Cleared so a recycled row does not keep the previous library's description.
                binding.libraryDescription.text = ""
            }

            // bottom part
            binding.libraryBottomContainer.visibility = View.VISIBLE

            // library version
            if (library.libraryVersion.isNotEmpty()) {
                binding.libraryVersion.text = library.libraryVersion
            } else {
                binding.libraryVersion.text = ""
            }

            // license name
            if (!library.licenses?.firstOrNull()?.licenseName.isNullOrBlank()) {
                // Only the first license is used; any further licenses of the library are never
                // shown here.
                binding.libraryLicense.text = library.licenses?.firstOrNull()?.licenseName
            } else {
                binding.libraryLicense.text = ""
            }

            // license url (clickable)
            if (!library.licenses?.firstOrNull()?.licenseWebsite.isNullOrBlank()) {
                // The listener is attached only when the first license has a website, yet the
                // callback receives the whole library rather than that website.
                binding.libraryBottomContainer.setOnClickListener {
                    onLicenseClick(listenerLicense, library, it)
                }
            } else {
                // Removing the listener stops a recycled row from opening the previous library's
                // license.
                binding.libraryBottomContainer.setOnClickListener(null)
            }

            when {
                // First non-empty link wins: with an empty author website and a non-empty library
                // website, a creator tap forwards libraryWebsite through onCreatorWebsiteClick.
                library.authorWebsite.isNotEmpty() -> {
                    binding.libraryCreator.setOnClickListener {
                        onCreatorAuthorClick(listenerWebsite, library, it)
                    }
                }
                library.libraryWebsite.isNotEmpty() -> {
                    binding.libraryCreator.setOnClickListener {
                        onCreatorWebsiteClick(listenerWebsite, library, it)
                    }
                }
                library.repositoryLink.isNotEmpty() -> {
                    binding.libraryCreator.setOnClickListener {
                        onCreatorRepositoryClick(listenerWebsite, library, it)
                    }
                }
                else -> {
                    // With all three links empty the creator text gets no click handling at all.
                    binding.libraryCreator.setOnClickListener(null)
                }
            }

            when {
                // Name and description share one choice, so both always open the same link; a
                // library with only a repository link sends both to repositoryLink.
                library.libraryWebsite.isNotEmpty() -> {
                    binding.libraryDescription.setOnClickListener {
                        onDescriptionWebsiteClick(listenerWebsite, library, it)
                    }
                    binding.libraryName.setOnClickListener {
                        onNameWebsiteClick(listenerWebsite, library, it)
                    }
                }
                library.repositoryLink.isNotEmpty() -> {
                    binding.libraryDescription.setOnClickListener {
                        onDescriptionRepositoryClick(listenerWebsite, library, it)
                    }
                    binding.libraryName.setOnClickListener {
                        onNameRepositoryClick(listenerWebsite, library, it)
                    }
                }
                library.authorWebsite.isNotEmpty() -> {
                    binding.libraryDescription.setOnClickListener {
                        onDescriptionAuthorClick(listenerWebsite, library, it)
                    }
                    binding.libraryName.setOnClickListener {
                        onNameAuthorClick(listenerWebsite, library, it)
                    }
                }
                else -> {
                    // Both listeners are cleared together, matching the other branches that always
                    // set the pair.
                    binding.libraryDescription.setOnClickListener(null)
                    binding.libraryName.setOnClickListener(null)
                }
            }
        }
    }
}
