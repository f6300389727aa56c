package com.garrezo.inosky.entities;

/**
 * Marks the people of Birka. Guards treat everything carrying this tag as
 * their own.
 */
public interface Birkan {}
