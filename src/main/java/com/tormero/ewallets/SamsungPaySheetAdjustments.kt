package com.tormero.ewallets

/**
 * One line of the Samsung Pay sheet's amount box (a fee, tax or discount): its title and its amount
 * as a decimal string.
 */
class SamsungPaySheetAdjustments(val name: String?, val value: String?)
