/*
 * Callback for tap and long-press events on the item at a position.
 */
package com.mirator.protect.utils;

public interface ItemClickListener {
  void linkItemClick(int position);
  void linkItemLongClick(int position);
}
