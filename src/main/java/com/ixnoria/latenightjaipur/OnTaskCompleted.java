package com.ixnoria.latenightjaipur;

/** The listener type of the screens' background tasks. */
public interface OnTaskCompleted {
}
