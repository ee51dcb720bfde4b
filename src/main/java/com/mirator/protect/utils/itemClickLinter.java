package com.mirator.protect.utils;

public interface itemClickLinter {
  void linkItemClick(int position);
  void linkItemLongClick(int position);
}
