/*
 * Maps each CityWebData to a City with the same id and name, keeping input order.
 */
package com.norbevan.book.controller;

import com.norbevan.book.model.City;
import com.norbevan.book.web.model.CityWebData;

import java.util.ArrayList;
import java.util.List;

public class CitiesController {

    public List<City> convert(List<CityWebData> cities) {
        List<City> result = new ArrayList<>();
        for (CityWebData data: cities) {
            City city = new City(
                    data.getId(), data.getName()
            );
            result.add(city);
        }
        return result;
    }

}
