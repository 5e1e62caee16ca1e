package com.zendedex.spotlight.comment;

/**
 * The BindsModule entry's class key as a string, so the lazy key does not load the class when the map is built.
 */
public final class CommentDialogFragmentViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static CommentDialogFragmentViewModel keepFieldType;
  public static String lazyClassKeyName = "com.zendedex.spotlight.comment.CommentDialogFragmentViewModel";
}
