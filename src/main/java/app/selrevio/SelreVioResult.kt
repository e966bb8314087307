/*
 * A reply shape that maps only the success flag, which defaults to false.
 */
package app.selrevio

class SelreVioResult {
    var success=false
}
