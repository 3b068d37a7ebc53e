package com.example.bbqtemperature.view;

/**
 * Has no members and is not used by the app.
 */
class EmptyMarkerThree{}
