// Stand-in for the shrinker's keep-marker interface: marks classes loaded by name; has no members.
package org.uma.proguard;

public interface IKeepInProguard {
}
