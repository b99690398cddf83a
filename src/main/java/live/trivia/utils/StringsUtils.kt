package live.trivia.utils

import java.text.NumberFormat
import java.util.Locale

// Convert to title case.
fun String.titleCase(): String =
    split(' ').joinToString(" ") { it.capitalizeFirst() }

// Capitalize the first letter of the string.
fun String.capitalizeFirst(): String =
// Check that the length of the string is bigger than 1,
// otherwise return uppercase version of the string
    if (length > 1)
        get(0).uppercaseChar() + substring(1)
    else
        uppercase(Locale.getDefault())

// Convert the string to an Integer and format it
// based on the user's Locale, when adding separators.
fun String.formatInteger(): String =
    NumberFormat.getIntegerInstance().format(toInt())

// Convert the Boolean to an Int, where true = 1 and false = 0.
fun Boolean.booleanToInt(): Int = if (this) 1 else 0
