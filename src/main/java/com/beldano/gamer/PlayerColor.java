/*
 * Names four sides a user can take, with text and opposite-side helpers that treat only white and
 * black as colours.
 */
package com.beldano.gamer;

public enum PlayerColor
{
    white, black, examine, observe;

    private PlayerColor()
    {
    }

    public String toString()
    {
        // examine (ordinal 2) falls through to "auto", and observe prints as "observer" rather
        // than its constant name.
        switch(ordinal())
        {
            case 0: return "white";

            case 1: return "black";

            case 3: return "observer";
        }

        return "auto";
    }

    public PlayerColor opposite()
    {
        switch(ordinal())
        {
            case 0: return black;

            case 1: return white;
        }

        return this;
    }

    /**
     * Any code other than 0 or 1 yields examine, so observe is never returned.
     */
    public static PlayerColor parseInt(int colorCode)
    {
        switch(colorCode)
        {
            case 0: return white;

            case 1: return black;
        }

        return examine;
    }
}
