/*
 * Accepts names ending in any given suffix, case-sensitively and ignoring dir; an empty suffix
 * list accepts nothing.
 */
package net.raltaren.system;

import java.io.File;
import java.io.FilenameFilter;

public class SuffixFileFilter implements FilenameFilter {
  final System180 owner;
  
  private String[] suffixes;
  private String[] descriptions;
  
  public SuffixFileFilter(System180 owner, String[] suffixes, String[] descriptions) {
    this.owner = owner;
    // Copies both arrays; descriptions needs at least suffixes.length entries, as the loop fills
    // both by the same index.
    this.suffixes = new String[suffixes.length];
    this.descriptions = new String[descriptions.length];
    for(int i = 0; i < suffixes.length; i++) {
      this.suffixes[i] = suffixes[i];
      this.descriptions[i] = descriptions[i];
    }
  }
  
  public boolean accept(File dir, String name) {
    for(int i = 0; i < suffixes.length; i++)
      if(name.endsWith(suffixes[i]))
        return true;
    
    return false;
  }
}
