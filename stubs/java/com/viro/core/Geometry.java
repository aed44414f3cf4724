// Stand-in for the Viro AR renderer (not served by the registry): the shape of a model and its materials.
package com.viro.core;

import java.util.ArrayList;
import java.util.List;

public class Geometry {
    private List<Material> materials = new ArrayList<>();

    public List<Material> getMaterials() {
        return materials;
    }

    public void setMaterials(List<Material> materials) {
        this.materials = materials;
    }
}
