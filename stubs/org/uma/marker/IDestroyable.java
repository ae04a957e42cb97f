// Stand-in for the utility library's marker for objects with a destroyed state.
package org.uma.marker;

public interface IDestroyable {
}
