/*
 * Converts Celsius to Fahrenheit with the formula celsiusToFahrenheit uses.
 */
package velbelio

fun toFahrenheit(celsius: Double) = celsius*9/5 + 32
