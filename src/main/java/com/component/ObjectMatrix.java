package com.component;

/**
 * Element type of ComponentText's word list.
 */
public class ObjectMatrix {
}
