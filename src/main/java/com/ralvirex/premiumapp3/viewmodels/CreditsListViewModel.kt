/*
 * Builds the list of third-party libraries shown on a credits screen and opens a chosen library's
 * licence. On every start it asks the host to hide the map and show back navigation, then rebuilds
 * the list. The list comes from the about-libraries definitions plus one entry built by hand.
 * Entries with repeated names are dropped, as are entries lacking a licence name, author or
 * description, and the rest is posted to libraryLiveData. Selecting a library shows its first
 * licence's full text, or opens that licence's website when the text is blank.
 */
package com.ralvirex.premiumapp3.viewmodels

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.R
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.events.EVENT_SHOW_MAP
import com.ralvirex.premiumapp3.utils.post
import com.mikepenz.aboutlibraries.Libs
import com.mikepenz.aboutlibraries.entity.Library
import com.mikepenz.aboutlibraries.entity.License
import java.util.LinkedList

class CreditsListViewModel : BaseViewModel() {

    /**
     * Reposted with a freshly built and filtered list each time the screen starts.
     */
    val libraryLiveData = MutableLiveData<List<Library>>()
    /**
     * Receives the full licence text only when the selected library's first licence has a
     * non-blank description.
     */
    val displayLibraryDescriptionLiveData = MutableLiveData<String>()

    fun onOpenWebsite(authorWebsite: String) {
        presentationController.showCustomTab(authorWebsite)
    }

    /**
     * Only the first licence in the set is used, and the description wins over the website. For
     * example, a blank description with a website set opens the website, and if both are blank
     * nothing happens.
     */
    fun openLicense(library: Library) {
        try {
            library.licenses?.firstOrNull()?.let {
                if (it.licenseDescription.isNotBlank()) {
                    post(displayLibraryDescriptionLiveData, it.licenseDescription)
                } else if (it.licenseWebsite.isNotBlank()) {
                    onOpenWebsite(it.licenseWebsite)
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        EVENT_SHOW_MAP(false)
        EVENT_SET_ACTION_BAR_TITLE(
            mode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK
        )

        // Running this in onStart means the list is rebuilt and reposted whenever the screen comes
        // back to the foreground.
        setInitialData()
    }

    private fun setInitialData() {

        val context = ApplicationInstance.context

        // Library definitions are looked up through the fields of R.string.
        val libs = Libs(context, Libs.classFields(R.string::class.java), HashMap())

        // Licence entry for the Navigo UI library, added from string resources
        val ossLibrary = Library(
            definedName = "",
            author = context.getString(R.string.library_navigoui_author),
            authorWebsite = context.getString(R.string.library_navigoui_authorWebsite),
            libraryName = context.getString(R.string.library_navigoui_libraryName),
            libraryDescription = context.getString(R.string.library_navigoui_libraryDescription),
            libraryWebsite = context.getString(R.string.library_navigoui_libraryWebsite),
            licenses = setOf(
                License(
                    licenseName = context.getString(R.string.library_navigoui_licenseVersion),
                    licenseWebsite = context.getString(R.string.library_navigoui_licenseLink),
                    licenseShortDescription = context.getString(R.string.library_navigoui_licenseContent),
                    licenseDescription = context.getString(R.string.library_navigoui_licenseContent),
                    definedName = ""
                )
            ),
            isOpenSource = false
        )

        // The generated libraries are copied into a mutable list so the hand-built entry can be
        // appended after them.
        val allLibraries = LinkedList(libs.libraries)

        allLibraries.add(ossLibrary)

        // remove duplicate library names
        val uniqueLibraries = mutableSetOf<String?>()
        // Set.add returns false for a name already seen, so the first occurrence is kept. A
        // generated library with the same name therefore beats the appended entry, and all null
        // names collapse into one kept entry.
        val filteredLibraries = allLibraries.filter {
            uniqueLibraries.add(it.libraryName)
        }

        // remove library data with missing licence and other fields not supplied
        val availableLibraries = filteredLibraries.filter {

            // Only the first licence's name decides whether an entry counts as licensed.
            val licenseName = it.licenses
                ?.firstOrNull()
                ?.licenseName

            val hasLicense = it.licenses != null
                    && licenseName != null
                    && licenseName.isNotBlank()

            if (hasLicense) {
                // Licensed entries still need a non-blank author and description. A fixed set of
                // author names and one library name are excluded by exact, case-sensitive match.
                it.author.isNotBlank()
                        && it.libraryDescription.isNotBlank()
                        && it.author != "AOSP"
                        && it.author != "Kotlin Team"
                        && it.author != "Kevin Bourrillion"
                        && it.libraryName != "Time Zone Map Data"
            } else {
                false
            }
        }.toList()

        post(libraryLiveData, availableLibraries)
    }
}
