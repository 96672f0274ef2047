/*
 * Carries the result of canMakeMove: whether the move is possible, plus two bytes, AttackFrom and
 * AttackTo.
 */
package com.beldano.gamer;

public class MovePossibility
{
    public boolean Possible;
    public byte AttackFrom;
    public byte AttackTo;

    public MovePossibility()
    {
    }
}
