/*
 * Callback receiving the selected coffee type as an int.
 */
package ua.lorroto.ui.transaction;

public interface OnCoffeeTypeTouch
{
    void onSelectTypeCoffee(int type);
}
