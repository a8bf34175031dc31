package main;

import com.app.engine.ui.BaseScreen;
import unnamed.InputState;

public final class GameScreen extends BaseScreen implements Runnable {
	
	private int cameraX;
	private String message = null;
	
	public boolean cancelRequested = false;
	boolean fastPath = false;
	
	GameController game;
	
	// Passes on the key code stored for the touched area when the current state accepts it
	private void validateOperand(int slot) {
		if (fastPath) {
			if (InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 ))
				InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
		} else
			switch (game.state) {
			case 2:
			case 15:
			case 17:
			case 22:
			case 31:
			case 35:
			case 43:
				if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 ) )
					InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
				break;
			case 5:
				if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 327712
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 16400
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 32832
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 ) )
					InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
				break;
			case 7:
				if (game.player.stats.autoMode) {
					game.pendingKey = InputState.hitAreas[ cameraX ][ slot ][ 4 ];
					if (game.pendingKey >= 0) {
						InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
						break;
					} else {
						InputState.pressKeys( 327712 );
						break;
					}
				}
				if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 32
					)
					InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
				break;
			case 8:
				if (game.player.stats.autoMode) {
					game.pendingKey = InputState.hitAreas[ cameraX ][ slot ][ 4 ];
					if (game.pendingKey >= 0) {
						InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
						break;
					} else {
						InputState.pressKeys( 327712 );
						break;
					}
				}
				if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 4100
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 1
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 2
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 8
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 32
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 128
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 512
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 16400
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 32832
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 8448 )
					InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
				break;
			case 10:
				if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 ) )
					InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
				else {
					if (game.slotA == InputState.hitAreas[ cameraX ][ slot ][ 4 ])
						InputState.pressKeys( ( 1 << 16 ) );
					game.slotA = (byte) InputState.hitAreas[ cameraX ][ slot ][ 4 ];
				}
				break;
			case 11:
				if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 16400
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 32832 )
					InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
				else {
					if (game.slotB == InputState.hitAreas[ cameraX ][ slot ][ 4 ])
						InputState.pressKeys( 327712 );
					game.slotB = (byte) InputState.hitAreas[ cameraX ][ slot ][ 4 ];
				}
				break;
			case 12:
				if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 ) )
					InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
				else {
					if (game.slotC == InputState.hitAreas[ cameraX ][ slot ][ 4 ])
						InputState.pressKeys( 327712 );
					game.slotC = (byte) InputState.hitAreas[ cameraX ][ slot ][ 4 ];
				}
				break;
			case 13:
				if (cancelRequested) {
					if (InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 32)
						InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
					break;
				} else if (!game.menuOpen && !game.helpOpen && !game.shopOpen) {
					if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 8448
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 )
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 16400
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 32832
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 4100 ) {
						InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
						break;
					}
					if (game.action == (byte) ((Math.abs(game.row) << 2)
						+ InputState.hitAreas[ cameraX ][ slot ][ 4 ]))
						InputState.pressKeys( 327712 );
					switch (InputState.hitAreas[ cameraX ][ slot ][ 4 ]) {
					case 0:
					case 1:
					case 2:
					case 3:
						game.phase = 0;
						game.action = (byte) ((Math.abs(game.row) << 2)
								 + InputState.hitAreas[ cameraX ][ slot ][ 4 ]);
						game.group = (byte) (Math.abs(game.row) + game.phase);
						game.offset = (byte) (game.action - (game.group << 2));
						break;
					case 4:
					case 5:
					case 6:
					case 7:
						game.phase = 1;
						game.action = (byte) ((Math.abs(game.row) << 2)
								 + InputState.hitAreas[ cameraX ][ slot ][ 4 ]);
						game.group = (byte) (Math.abs(game.row) + game.phase);
						game.offset = (byte) (game.action - (game.group << 2));
						break;
					case 8:
					case 9:
					case 10:
					case 11:
						game.phase = 2;
						game.action = (byte) ((Math.abs(game.row) << 2)
								 + InputState.hitAreas[ cameraX ][ slot ][ 4 ]);
						game.group = (byte) (Math.abs(game.row) + game.phase);
						game.offset = (byte) (game.action - (game.group << 2));
						break;
					default:
					}
				} else if (!game.helpOpen) {
					if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 16400
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 32832
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 ) ) {
						InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
						break;
					}
					if (game.slotD == InputState.hitAreas[ cameraX ][ slot ][ 4 ])
						InputState.pressKeys( 327712 );
					game.slotD = (byte) InputState.hitAreas[ cameraX ][ slot ][ 4 ];
				} else {
					if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 16400
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 )
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 32832 )
						InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
				}
				break;
			case 14:
				if (!game.locked) {
					if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 4100
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 16400
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 )
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 32832
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 8448 ) {
						InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
						break;
					}
					if (game.slotB == InputState.hitAreas[ cameraX ][ slot ][ 4 ])
						InputState.pressKeys( 327712 );
					game.slotB = (byte) InputState.hitAreas[ cameraX ][ slot ][ 4 ];
					break;
				} else {
					if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 ) ) {
						InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
						break;
					}
					if (game.slotE == InputState.hitAreas[ cameraX ][ slot ][ 4 ] )
						InputState.pressKeys( 327712 );
					game.slotE = (byte) InputState.hitAreas[ cameraX ][ slot ][ 4 ];
				}
				break;
			case 16:
				if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 8448
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 16400
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 32832
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 4100 ) {
					InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
					break;
				}
				if (game.action == (byte) ((Math.abs(game.row) << 2)
					+ InputState.hitAreas[ cameraX ][ slot ][ 4 ]))
					InputState.pressKeys( 327712 );
				switch (InputState.hitAreas[ cameraX ][ slot ][ 4 ]) {
				case 0:
				case 1:
				case 2:
				case 3:
					game.phase = 0;
					game.action = (byte) ((Math.abs(game.row) << 2)
							 + InputState.hitAreas[ cameraX ][ slot ][ 4 ]);
					game.group = (byte) (Math.abs(game.row) + game.phase);
					game.offset = (byte) (game.action - (game.group << 2));
					break;
				case 4:
				case 5:
				case 6:
				case 7:
					game.phase = 1;
					game.action = (byte) ((Math.abs(game.row) << 2)
							 + InputState.hitAreas[ cameraX ][ slot ][ 4 ]);
					game.group = (byte) (Math.abs(game.row) + game.phase);
					game.offset = (byte) (game.action - (game.group << 2));
					break;
				case 8:
				case 9:
				case 10:
				case 11:
					game.phase = 2;
					game.action = (byte) ((Math.abs(game.row) << 2)
							 + InputState.hitAreas[ cameraX ][ slot ][ 4 ]);
					game.group = (byte) (Math.abs(game.row) + game.phase);
					game.offset = (byte) (game.action - (game.group << 2));
					break;
				default:
				}
				break;
			case 18:
				if (message != null) {
					if (InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 32)
						InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
					break;
				}
				if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 ) )
					InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
				break;
			case 19:
				if (InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 32)
					InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
				break;
			case 20:
				if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 16400
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 32832 )
					InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
				break;
			case 21:
				if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 4100
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 8448 )
					InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
				break;
			case 23:
				if (!game.locked) {
					if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 8448
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 )
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 16400
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 32832
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 4100 ) {
						InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
						break;
					}
					if (game.action == InputState.hitAreas[ cameraX ][ slot ][ 4 ] )
						InputState.pressKeys( 327712 );
					switch (InputState.hitAreas[ cameraX ][ slot ][ 4 ]) {
					case 0:
						game.action = 0;
						game.index = Math.abs(game.base) + game.action;
						break;
					case 1:
						game.action = 1;
						game.index = Math.abs(game.base) + game.action;
						break;
					case 2:
						game.action = 2;
						game.index = Math.abs(game.base) + game.action;
						break;
					case 3:
						game.action = 3;
						game.index = Math.abs(game.base) + game.action;
						break;
					case 4:
						game.action = 4;
						game.index = Math.abs(game.base) + game.action;
						break;
					default:
					}
					break;
				} else {
					if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 ) ) {
						InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
						break;
					}
					if (game.slotE == InputState.hitAreas[ cameraX ][ slot ][ 4 ] )
						InputState.pressKeys( 327712 );
					game.slotE = (byte) InputState.hitAreas[ cameraX ][ slot ][ 4 ];
				}
				break;
			case 24:
				if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 4100
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 16400
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 32832
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 8448 )
					InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
				break;
			case 25:
			case 40:
				if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 8448
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 16400
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 32832
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 4100 ) {
					InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
					break;
				}
				if (game.action == InputState.hitAreas[ cameraX ][ slot ][ 4 ])
					InputState.pressKeys( 327712 );
				switch (InputState.hitAreas[ cameraX ][ slot ][ 4 ]) {
				case 0:
					game.action = 0;
					game.index = Math.abs(game.base) + game.action;
					break;
				case 1:
					game.action = 1;
					game.index = Math.abs(game.base) + game.action;
					break;
				case 2:
					game.action = 2;
					game.index = Math.abs(game.base) + game.action;
					break;
				case 3:
					game.action = 3;
					game.index = Math.abs(game.base) + game.action;
					break;
				default:
				}
				break;
			case 26:
				if (!game.directSelect) {
					if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 8448
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 )
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 16400
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 32832
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 4100 ) {
						InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
						break;
					}
					if (game.action == (byte) ((Math.abs(game.row) << 2)
						+ InputState.hitAreas[ cameraX ][ slot ][ 4 ]))
						InputState.pressKeys( 327712 );
					switch (InputState.hitAreas[ cameraX ][ slot ][ 4 ]) {
					case 0:
					case 1:
					case 2:
					case 3:
						game.phase = 0;
						game.action = (byte) ((Math.abs(game.row) << 2)
								 + InputState.hitAreas[ cameraX ][ slot ][ 4 ]);
						game.group = (byte) (Math.abs(game.row) + game.phase);
						game.offset = (byte) (game.action - (game.group << 2));
						break;
					case 4:
					case 5:
					case 6:
					case 7:
						game.phase = 1;
						game.action = (byte) ((Math.abs(game.row) << 2)
								 + InputState.hitAreas[ cameraX ][ slot ][ 4 ]);
						game.group = (byte) (Math.abs(game.row) + game.phase);
						game.offset = (byte) (game.action - (game.group << 2));
						break;
					case 8:
					case 9:
					case 10:
					case 11:
						game.phase = 2;
						game.action = (byte) ((Math.abs(game.row) << 2)
								 + InputState.hitAreas[ cameraX ][ slot ][ 4 ]);
						game.group = (byte) (Math.abs(game.row) + game.phase);
						game.offset = (byte) (game.action - (game.group << 2));
						break;
					default:
					}
					break;
				}
				if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 ) ) {
					InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
					break;
				}
				if (game.index == InputState.hitAreas[ cameraX ][ slot ][ 4 ])
					InputState.pressKeys( 327712 );
				game.index = (byte) InputState.hitAreas[ cameraX ][ slot ][ 4 ];
				break;
			case 27:
				if (cancelRequested) {
					if (InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 32)
						InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
					break;
				} else
					if (!EventMap.inEvent) {
						if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
							| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 ) )
							InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
						else {
							if (game.index == InputState.hitAreas[ cameraX ][ slot ][ 4 ])
								InputState.pressKeys( 327712 );
							game.index = (byte) InputState.hitAreas[ cameraX ][ slot ][ 4 ];
							break;
						}
					} else
						if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
							| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 ) )
							InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
						else {
							if (game.index == InputState.hitAreas[ cameraX ][ slot ][ 4 ])
								InputState.pressKeys( 327712 );
							game.index = (byte) InputState.hitAreas[ cameraX ][ slot ][ 4 ];
						}
				break;
			case 28:
				if (cameraX == 13) {
					if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 8448
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 )
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 16400
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 32832
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 4100 ) {
						InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
						break;
					}
					if (game.action == (byte) ((Math.abs(game.row) << 2)
						+ InputState.hitAreas[ cameraX ][ slot ][ 4 ]))
						InputState.pressKeys( 327712 );
					switch (InputState.hitAreas[ cameraX ][ slot ][ 4 ]) {
					case 0:
					case 1:
					case 2:
					case 3:
						game.phase = 0;
						game.action = (byte) ((Math.abs(game.row) << 2)
								 + InputState.hitAreas[ cameraX ][ slot ][ 4 ]);
						game.group = (byte) (Math.abs(game.row) + game.phase);
						game.offset = (byte) (game.action - (game.group << 2));
						break;
					case 4:
					case 5:
					case 6:
					case 7:
						game.phase = 1;
						game.action = (byte) ((Math.abs(game.row) << 2)
								 + InputState.hitAreas[ cameraX ][ slot ][ 4 ]);
						game.group = (byte) (Math.abs(game.row) + game.phase);
						game.offset = (byte) (game.action - (game.group << 2));
						break;
					case 8:
					case 9:
					case 10:
					case 11:
						game.phase = 2;
						game.action = (byte) ((Math.abs(game.row) << 2)
								 + InputState.hitAreas[ cameraX ][ slot ][ 4 ]);
						game.group = (byte) (Math.abs(game.row) + game.phase);
						game.offset = (byte) (game.action - (game.group << 2));
						break;
					default:
					}
					break;
				}
				if ( cameraX == 8
					&& ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
						| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 ) ) )
					InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
				break;
			case 29:
				if (cancelRequested) {
					if (InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 32)
						InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
					break;
				} else
					if (!EventMap.inEvent) {
						if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 16400
							| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 )
							| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
							| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 32832 )
							InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
						else {
							if (game.slotF == InputState.hitAreas[ cameraX ][ slot ][ 4 ])
								InputState.pressKeys( 327712 );
							game.slotF = (byte) InputState.hitAreas[ cameraX ][ slot ][ 4 ];
							break;
						}
					} else
						if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 16400
							| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 )
							| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
							| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 32832 )
							InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
						else {
							if (game.slotF == InputState.hitAreas[ cameraX ][ slot ][ 4 ])
								InputState.pressKeys( 327712 );
							game.slotF = (byte) InputState.hitAreas[ cameraX ][ slot ][ 4 ];
						}
				break;
			case 30:
				if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 ) )
					InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
				else {
					if (game.slotF == InputState.hitAreas[ cameraX ][ slot ][ 4 ])
						InputState.pressKeys( 327712 );
					game.slotF = (byte) InputState.hitAreas[ cameraX ][ slot ][ 4 ];
				}
				break;
			case 32:
			case 33:
			case 34:
				if (cancelRequested) {
					if (InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 32)
						InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
					break;
				} else
					if (!EventMap.inEvent) {
						if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
							| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 ) )
							InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
					} else
						if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
							| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 ) )
							InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
				break;
			case 36:
				if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 ) )
					InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
				else {
					if (game.slotG == InputState.hitAreas[ cameraX ][ slot ][ 4 ])
						InputState.pressKeys( 327712 );
					game.slotG = (byte) InputState.hitAreas[ cameraX ][ slot ][ 4 ];
				}
				break;
			case 37:
				if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 ) )
					InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
				else {
					if (game.slotH == InputState.hitAreas[ cameraX ][ slot ][ 4 ])
						InputState.pressKeys( 327712 );
					game.slotH = (byte) InputState.hitAreas[ cameraX ][ slot ][ 4 ];
				}
				break;
			case 38:
				if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 8448
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == 4100 ) {
					InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
					break;
				}
				if (game.optionIndex == InputState.hitAreas[ cameraX ][ slot ][ 4 ])
					InputState.pressKeys( 327712 );
				switch (InputState.hitAreas[ cameraX ][ slot ][ 4 ]) {
				case 0:
					game.optionIndex = 0;
					game.optionTotal = (byte) (game.optionIndex + game.optionOffset);
					if (game.optionTotal - game.optionIndex != 0) {
						game.optionOffset = 1;
						break;
					}
					game.optionOffset = 0;
					break;
				case 1:
					game.optionIndex = 1;
					game.optionTotal = (byte) (game.optionIndex + game.optionOffset);
					if (game.optionTotal - game.optionIndex != 0) {
						game.optionOffset = 1;
						break;
					}
					game.optionOffset = 0;
					break;
				case 2:
					game.optionIndex = 2;
					game.optionTotal = (byte) (game.optionIndex + game.optionOffset);
					if (game.optionTotal - game.optionIndex != 0) {
						game.optionOffset = 1;
						break;
					}
					game.optionOffset = 0;
					break;
				case 3:
					game.optionIndex = 3;
					game.optionTotal = (byte) (game.optionIndex + game.optionOffset);
					if (game.optionTotal - game.optionIndex != 0) {
						game.optionOffset = 1;
						break;
					}
					game.optionOffset = 0;
					break;
				case 4:
					game.optionIndex = 4;
					game.optionTotal = (byte) (game.optionIndex + game.optionOffset);
					if (game.optionTotal - game.optionIndex != 0) {
						game.optionOffset = 1;
						break;
					}
					game.optionOffset = 0;
					break;
				default:
				}
				break;
			case 39:
				if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 ) )
					InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
				else {
					if (game.lastChoice == InputState.hitAreas[ cameraX ][ slot ][ 4 ])
						InputState.pressKeys( 327712 );
					game.lastChoice = (byte) InputState.hitAreas[ cameraX ][ slot ][ 4 ];
				}
				break;
			case 42:
				if ( InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ cameraX ][ slot ][ 4 ] == ( 1 << 17 ) )
					InputState.pressKeys( InputState.hitAreas[ cameraX ][ slot ][ 4 ] );
				break;
			default:
			}
	}
}
