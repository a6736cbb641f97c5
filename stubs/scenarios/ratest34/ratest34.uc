# type  unit  factor; SPEED is left to order_input.uc
DISTANCE  NM  0.539957
LOCATION  LATLON
PRECISION 2
