package com.opera.max.ui.v2;

// Its assertion status decides whether the explicit assertion checks run.
public class Assertions {
}
