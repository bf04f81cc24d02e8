/*
 * Converts Celsius to Fahrenheit; for example, 100 gives 212.
 */
package velbelio

fun celsiusToFahrenheit(celsius: Double) = celsius*9/5 + 32
