// Stand-in for the quick return library (com.etiennelawlor.quickreturn.library.enums.QuickReturnType).
package com.etiennelawlor.quickreturn.library.enums;

public enum QuickReturnType {
    FOOTER,
    BOTH
}
