# defaults for what the scenario's .uc file leaves unset
DISTANCE  KM   1.0
SPEED     KTS  0.539957
LOCATION  MGRS
PRECISION 3
