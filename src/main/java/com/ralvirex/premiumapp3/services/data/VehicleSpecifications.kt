package com.ralvirex.premiumapp3.services.data

/**
 * The vehicle types the app offers, as the preference's list arrives.
 */
class VehicleSpecifications : ArrayList<VehicleSpecification>()
