/*
 * Lists three rules, Allowed and two Prohibited variants, with no behaviour attached to them.
 */
package com.beldano.gamer;

public enum OverlapRule
{
    Allowed,
    Prohibited_WMB,
    Prohibited_BMW;

    private OverlapRule()
    {
    }
}
