package org.brirelia.presentation.ui.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A taxi ride; a push names the car that was assigned to it.
 */
@DatabaseTable(tableName = "taxi_rides")
public class TaxiRide {

    @DatabaseField(id = true, columnName = "id")
    private Long id;

    @DatabaseField(columnName = "car_identifier")
    private String carIdentifier;
}
