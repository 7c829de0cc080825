/*
 * Holds the piece names that AddressFormatOptions writes into lineFormat query values, either one
 * per line or joined with ", " as createGbStandard does for the tertiary and secondary localities.
 */
package com.talbevik.android.wrapper.datasource.text.request.addressautocomplete

object AddressPiece {

    const val ADDRESS_LINE1 = "AddressLine1"
    const val ADDRESS_LINE2 = "AddressLine2"
    const val COMPANY = "Company"
    const val SUB_BUILDING = "SubBuilding"
    const val BUILDING_NAME = "BuildingName"
    const val BUILDING_NUMBER = "BuildingNumber"
    const val SECONDARY_ROAD = "SecondaryRoad"
    const val ROAD = "Road"
    const val PO_BOX = "PoBox"
    const val PRIMARY_LOCALITY = "PrimaryLocality"
    const val SECONDARY_LOCALITY = "SecondaryLocality"
    const val TERTIARY_LOCALITY = "TertiaryLocality"
    const val POSTCODE = "POSTCODE"
    const val COUNTRY = "PrimaryCountry"
    const val WHAT3WORDS = "what3words"

}
