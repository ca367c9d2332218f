/*
 * Names a list type for ExternalLink items, adding nothing beyond ArrayList.
 */
package com.ralvirex.premiumapp3.services.data

import com.ralvirex.premiumapp3.feeddata.ExternalLink

class ExternalLinks : ArrayList<ExternalLink>()
