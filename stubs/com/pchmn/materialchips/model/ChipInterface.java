// Stand-in for MaterialChipsInput's ChipInterface (com.pchmn:materialchips), which is not served.
package com.pchmn.materialchips.model;

/**
 * Only getId is declared here, while the library's interface also declares label, info and avatar
 * getters.
 */
public interface ChipInterface {
    Object getId();
}
