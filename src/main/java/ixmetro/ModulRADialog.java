package ixmetro;

/** Module RA/RB/RC (Rechnen 1-3): nur der Feldtyp in MainFrame, es gibt keinen Dialog dazu **/
public final class ModulRADialog {
}
