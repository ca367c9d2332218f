/*
 * Registers a custom icon font with the Iconics library. The object describes the font resource
 * and its metadata, and the nested enum maps each icon name to its glyph character. The characters
 * map is built lazily from the enum, and iconCount, icons and getIcon all derive from it or from
 * the enum. Adding an enum constant is therefore enough to expose a new icon. getIcon uses
 * Icon.valueOf, so an unknown key throws IllegalArgumentException rather than returning null.
 */
package com.ralvirex.premiumapp3.utils

import com.ralvirex.premiumapp3.R
import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.typeface.ITypeface
import java.util.LinkedList

object RalvirexIcons : ITypeface {
    /**********************************************************************************************/
    /* Defines */
    /**********************************************************************************************/
    override val fontRes: Int
        get() = R.font.ralvirex_icons

    /**
     * The keys are the enum constant names, so lookups must use those names exactly. The map is
     * built once, on first access.
     */
    override val characters: Map<String, Char> by lazy { Icon.values().associate { it.name to it.character } }

    /**
     * This must equal the prefix every Icon name starts with, so that a name such as aci_home
     * resolves to this font.
     */
    override val mappingPrefix: String
        get() = "aci"

    override val fontName: String
        get() = "Ridely Icons"

    override val version: String
        get() = "0.1"

    /**
     * This always equals the number of enum constants, because characters holds one entry per
     * constant.
     */
    override val iconCount: Int
        get() = characters.size

    /**
     * A new LinkedList is built on every access, so changing the returned list does not affect
     * characters.
     */
    override val icons: MutableList<String>
        get() = characters.keys.toCollection(LinkedList())

    override val author: String
        get() = "Jordan Ellery"

    override val url: String
        get() = "https://www.ridely.example"

    override val description: String
        get() = "Custom Ridely icons"

    override val license: String
        get() = ""

    override val licenseUrl: String
        get() = ""
    /**********************************************************************************************/
    override fun getIcon(key: String) : IIcon = Icon.valueOf(key)

    /**********************************************************************************************/
    enum class Icon constructor(override val character: Char) : IIcon {
        // Each character must be the code point of the matching glyph in fontRes. The order of the
        // constants does not matter because lookups go by name, but changing a character makes
        // that name show a different glyph.
        aci_calendar_tick('\uE900'),
        aci_cash('\uE901'),
        aci_chat('\uE902'),
        aci_close('\uE903'),
        aci_credit_card('\uE904'),
        aci_current_location('\uE905'),
        aci_envelope('\uE906'),
        aci_evening('\uE907'),
        aci_favourite('\uE908'),
        aci_favourite_outline('\uE909'),
        aci_home('\uE90A'),
        aci_luggage('\uE90B'),
        aci_map_pin('\uE90C'),
        aci_map_pin_via('\uE90D'),
        aci_morning('\uE90E'),
        aci_move('\uE90F'),
        aci_passengers('\uE910'),
        aci_pencil('\uE911'),
        aci_phone('\uE912'),
        aci_plane('\uE913'),
        aci_plus('\uE914'),
        aci_poi('\uE915'),
        aci_promo('\uE916'),
        aci_right_arrow('\uE917'),
        aci_search('\uE918'),
        aci_set_on_map('\uE919'),
        aci_small_right_arrow('\uE91A'),
        aci_tag('\uE91B'),
        aci_tick('\uE91C'),
        aci_time('\uE91D'),
        aci_vehicle('\uE91E'),
        aci_visa('\uE91F'),
        aci_work('\uE920'),
        aci_afternoon('\uE921'),
        aci_airport('\uE922'),
        aci_bigger_vehicle('\uE923'),
        aci_burger_menu('\uE924'),
        aci_calendar('\uE925'),
        aci_left_arrow('\uE926'),
        aci_recents('\uE927'),
        aci_asap('\uE928'),
        aci_share('\uE929'),
        aci_driver('\uE92A'),
        aci_office('\uE92B'),
        aci_cancel('\uE92C'),
        aci_your_rides('\uE92D'),
        aci_wallet('\uE92E'),
        aci_steering_wheel('\uE92F'),
        aci_star_outline('\uE930'),
        aci_apple_pay('\uE931'),
        aci_star('\uE932'),
        aci_trash('\uE933'),
        aci_mastercard('\uE934'),
        aci_amex('\uE935'),
        aci_globe_marker('\uE936'),
        aci_basket('\uE937'),
        aci_add_note('\uE938'),
        aci_share_ios('\uE939'),
        aci_triangle('\uE93A'),
        aci_question_circle('\uE93B'),
        aci_gift('\uE93C'),
        aci_date('\uE93D'),
        aci_maestro('\uE93E'),
        aci_via('\uE93F'),
        aci_paypal('\uE940'),
        aci_tip('\uE941'),
        aci_globe('\uE942');
        /******************************************************************************************/
        override val typeface: ITypeface by lazy { RalvirexIcons }
        /******************************************************************************************/
    }
    /**********************************************************************************************/
}
