/*
 * Stand-in for OpenMap's MGRSPoint, which no package registry serves: only the members that
 * XmsMessageFunctions.location calls. The conversion is handed on to Apache SIS's Military Grid
 * Reference System coder, at 1 metre precision.
 */
package com.bbn.openmap.proj.coords;

import com.bbn.openmap.LatLonPoint;

import org.apache.sis.geometry.DirectPosition2D;
import org.apache.sis.referencing.CommonCRS;
import org.apache.sis.referencing.gazetteer.MilitaryGridReferenceSystem;
import org.opengis.referencing.operation.TransformException;

public class MGRSPoint {
	private final String mgrs;

	private MGRSPoint(String mgrs) {
		this.mgrs = mgrs;
	}

	public static MGRSPoint LLtoMGRS(LatLonPoint point) {
		try {
			return new MGRSPoint(new MilitaryGridReferenceSystem().createCoder()
					.encode(new DirectPosition2D(CommonCRS.WGS84.geographic(), point.getLatitude(), point.getLongitude())));
		} catch (TransformException e) {
			throw new IllegalArgumentException("No MGRS reference for " + point.getLatitude() + ", " + point.getLongitude(), e);
		}
	}

	public String getMGRS() {
		return mgrs;
	}
}
