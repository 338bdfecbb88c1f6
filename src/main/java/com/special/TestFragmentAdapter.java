package com.special;

/** The type of BaseSampleActivity's mAdapter field; nothing creates or calls one. */
public class TestFragmentAdapter {
}
