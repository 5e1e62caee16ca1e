/*
 * Lets a dependency component inject fields into a DeepLinkingSchoolDetailFragment through one
 * method.
 */
package com.zendedex.spotlight.presentation.groups.group_detail;

public interface DeepLinkingSchoolDetailFragment_GeneratedInjector {
  void injectDeepLinkingSchoolDetailFragment(DeepLinkingSchoolDetailFragment deepLinkingSchoolDetailFragment);
}
