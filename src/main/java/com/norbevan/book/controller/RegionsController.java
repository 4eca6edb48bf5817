/*
 * Looks up regions by id in a list fetched once from DataControllerHelper when the controller is
 * constructed.
 */
package com.norbevan.book.controller;

import com.norbevan.book.model.Region;

import java.util.List;

public class RegionsController {
    private List<Region> regionList;
    public RegionsController() {
        regionList = DataControllerHelper.getRegions();
    }

    public int getRegionListIndexOf(int regionId) {
        for (int i = 0; i < regionList.size(); i++) {
            if (regionList.get(i).getId() == regionId) return i;
        }
        // No match also yields 0, the same result as a match at the first position.
        return 0;
    }

    public Region getRegion(int id) {

        for (Region region : regionList) {
            if (region.getId() == id) return region;
        }

        return null;
    }
}
