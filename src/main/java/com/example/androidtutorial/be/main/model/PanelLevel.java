package com.example.androidtutorial.be.main.model;

/**
 * Row of the player screen: previous (TOP), current (MIDDLE) and next (BOTTOM) phrase.
 */
public enum PanelLevel {
    TOP, MIDDLE, BOTTOM
}
