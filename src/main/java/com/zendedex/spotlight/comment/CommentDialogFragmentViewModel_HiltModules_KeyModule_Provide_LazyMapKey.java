package com.zendedex.spotlight.comment;

/**
 * The KeyModule entry's class key as a string, so the lazy key does not load the class when the map is built.
 */
public final class CommentDialogFragmentViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static CommentDialogFragmentViewModel keepFieldType;
  public static String lazyClassKeyName = "com.zendedex.spotlight.comment.CommentDialogFragmentViewModel";
}
