/*
 * Maps web driving school records to DrivingSchoolObject instances carrying only id and name, in
 * the same order; an empty input list gives an empty list.
 */
package com.norbevan.book.controller;

import com.norbevan.book.model.DrivingSchoolObject;
import com.norbevan.book.web.model.DrivingSchoolWebData;

import java.util.ArrayList;
import java.util.List;

public class DrivingSchoolsController {

	public List<DrivingSchoolObject> convert(List<DrivingSchoolWebData> drivingSchoolWebDataList) {
		List<DrivingSchoolObject> drivingSchoolObjectList = new ArrayList<>();
		for (DrivingSchoolWebData drivingSchoolWebData : drivingSchoolWebDataList) {
			drivingSchoolObjectList.add(new DrivingSchoolObject(
					drivingSchoolWebData.getId(),
					drivingSchoolWebData.getName()
			));
		}
		return drivingSchoolObjectList;
	}
}
