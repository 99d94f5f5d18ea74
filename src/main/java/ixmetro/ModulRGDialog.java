package ixmetro;

/** Modul RG (Rechengeschichten): nur der Feldtyp in MainFrame, es gibt keinen Dialog dazu **/
public final class ModulRGDialog {
}
