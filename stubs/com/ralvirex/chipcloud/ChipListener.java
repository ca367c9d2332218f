// Stand-in for com.ralvirex.chipcloud.ChipListener, a renamed copy of a chip-cloud view library that no
// registry holds: hears chips being selected and deselected by the user.
package com.ralvirex.chipcloud;

public interface ChipListener {
    void chipSelected(int index);

    void chipDeselected(int index);
}
