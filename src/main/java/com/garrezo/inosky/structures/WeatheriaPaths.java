package com.garrezo.inosky.structures;

import com.garrezo.inosky.init.SkyVillageBlocks;
import com.garrezo.inosky.worldgen.WeatheriaShape;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;

/**
 * Plans the paths of a Weatheria: a ring path on each tier, spurs joining
 * stairs and doors to it, and lamps and benches along it. Columns claimed by
 * the buildings are never paved or furnished.
 */
public final class WeatheriaPaths {
    /** How far inside a tier's rim the ring runs. */
    static final double INSET = 3.5;
    /** The ring's radius on the top tier. */
    static final double SUMMIT_RING = 8;
    /** How far either side of the ring's middle still counts as path. */
    static final double HALF_WIDTH = 1.0;
    /** Length of ring per lamp or bench. */
    static final double LAMP_ARC = 14;
    /** The most steps a spur walks. */
    static final int SPUR_MOST = 16;

    enum Use { PATH, LAMP, BENCH }

    private final WeatheriaShape.Island island;
    private final Set<Long> claimed;
    private final Map<Long, Use> cells = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> furniture = new LinkedHashMap<>();

    /**
     * @param claimed the columns the buildings hold; no path or furniture is
     *                placed on them.
     */
    WeatheriaPaths( final WeatheriaShape.Island island, final Set<Long> claimed ) {
        this.island = island;
        this.claimed = claimed;
    }

    static long key( final int x, final int z, final int tier ) {
        return WeatheriaTownStructure.key( x, z, tier );
    }

    /** Solid at the tier's top with air above it. */
    private boolean openGround( final int x, final int z, final int k ) {
        final int y = WeatheriaShape.tierTop( k );

        return WeatheriaShape.solid( this.island, x, y, z )
            && !WeatheriaShape.solid( this.island, x, y + 1, z );
    }

    private boolean free( final int x, final int z, final int k ) {
        final long key = key( x, z, k );

        return !this.claimed.contains( key )
            && !this.cells.containsKey( key )
            && openGround( x, z, k );
    }

    private boolean headroom( final int x, final int y, final int z, final int up ) {
        // Nothing solid in the given number of blocks above y.
        for ( int i = 1; i <= up; i++ ) {
            if ( WeatheriaShape.solid( this.island, x, y + i, z ) ) {
                return false;
            }
        }

        return true;
    }

    /**
     * The ring's radius at angle theta: {@link #INSET} inside the tier's rim,
     * or {@link #SUMMIT_RING} on the top tier.
     */
    private double middle( final int k, final double theta ) {
        return k == WeatheriaShape.tiers() - 1
            ? SUMMIT_RING
            : WeatheriaShape.tierRadius( this.island, k, theta ) - INSET;
    }

    /**
     * Lays the ring path of tier k on open, unclaimed ground.
     */
    void promenade( final int k ) {
        double most = 0;

        // Samples 64 bearings, pi/32 apart, to find the tier's widest radius.
        for ( int i = 0; i < 64; i++ ) {
            most = Math.max( most, WeatheriaShape.tierRadius( this.island, k, i * Math.PI / 32 ) );
        }

        // Two blocks of margin round the widest radius so the whole ring band fits inside the
        // scan.
        final int reach = (int) Math.ceil( most ) + 2;

        for ( int dx = -reach; dx <= reach; dx++ ) {
            for ( int dz = -reach; dz <= reach; dz++ ) {
                final double d = Math.hypot( dx, dz );

                // Skip the centre column.
                if ( d < 1.0 ) {
                    continue;
                }

                final int x = this.island.x() + dx;
                final int z = this.island.z() + dz;

                // A cell is path when its distance from the centre is within HALF_WIDTH of the
                // ring's radius at its bearing; with radius 20 that is 19 to 21.
                if ( Math.abs( d - middle( k, Math.atan2( dz, dx ) ) ) <= HALF_WIDTH
                        && !this.claimed.contains( key( x, z, k ) )
                        && openGround( x, z, k ) ) {
                    this.cells.put( key( x, z, k ), Use.PATH );
                }
            }
        }
    }

    /**
     * Joins both ends of a stair to the ring paths with spurs.
     */
    void stairSpurs( final WeatheriaTown.Stair stair ) {
        final int k = stair.tier();

        // Spurs from the stair's lower end, on its own tier.
        for ( int u = -2; u <= -1; u++ ) {
            final BlockPos a = WeatheriaTown.at( this.island, stair, u, 4, 0 );
            final BlockPos b = WeatheriaTown.at( this.island, stair, u, 5, 0 );

            spur( k, a.m_123341_(), a.m_123343_(), b.m_123341_() - a.m_123341_(), b.m_123343_() - a.m_123343_() );
        }

        // With no rim, only the lower end gets spurs.
        final Integer rim = WeatheriaTown.rim( this.island, stair );

        if ( rim != null ) {
            // Spurs from the stair's upper end, on the tier above.
            for ( int u = 14; u < 17; u++ ) {
                final BlockPos a = WeatheriaTown.at( this.island, stair, u, rim - 1, 0 );
                final BlockPos b = WeatheriaTown.at( this.island, stair, u, rim - 2, 0 );

                spur( k + 1, a.m_123341_(), a.m_123343_(), b.m_123341_() - a.m_123341_(), b.m_123343_() - a.m_123343_() );
            }
        }
    }

    /**
     * Joins a door to the ring paths with a spur walking out the way it faces.
     */
    void doorSpur( final int k, final BlockPos door, final Direction facing ) {
        spur( k, door.m_123341_() + facing.m_122429_(),
                 door.m_123343_() + facing.m_122431_(),
                 facing.m_122429_(), facing.m_122431_() );
    }

    /**
     * Walks from (x, z) in steps of (dx, dz) until it meets a path, then paves
     * the cells it walked. Claimed columns are crossed but not paved; the walk
     * gives up where the ground is not open or after {@link #SPUR_MOST} steps.
     */
    private boolean spur( final int k, int x, int z, final int dx, final int dz ) {
        final List<Long> walk = new ArrayList<>();

        for ( int i = 0; i < SPUR_MOST; i++ ) {
            final long key = key( x, z, k );

            // A path cell already in this walk does not count, so a spur cannot end on itself.
            if ( this.cells.get( key ) == Use.PATH && !walk.contains( key ) ) {
                walk.forEach( cell -> this.cells.put( cell, Use.PATH ) );
                return true;
            }

            if ( !openGround( x, z, k ) ) {
                return false;
            }

            // Claimed columns are walked over but left out of the paving list.
            if ( !this.claimed.contains( key ) ) {
                walk.add( key );
            }

            x += dx;
            z += dz;
        }

        return false;
    }

    /**
     * Sets lamps and benches round the ring of tier k, starting at bearing;
     * every third of them is a bench.
     */
    void furnish( final int k, final double bearing ) {
        // One per LAMP_ARC of the ring's mean length, and at least four.
        double mean = 0;

        for ( int i = 0; i < 32; i++ ) {
            mean += middle( k, i * Math.PI / 16 );
        }

        mean /= 32;

        // Example: mean radius 20 gives 2*pi*20/14 = 8.97, so 8 pieces; small rings still get
        // four.
        final int count = Math.max( 4, (int) ( 2 * Math.PI * mean / LAMP_ARC ) );
        final int y = WeatheriaShape.tierTop( k );

        for ( int i = 0; i < count; i++ ) {
            final double theta = bearing + i * 2 * Math.PI / count;
            final double middle = middle( k, theta );
            final double ox = Math.cos( theta );
            final double oz = Math.sin( theta );

            // Indices 1, 4, 7 and so on are benches, sitting two blocks outside the ring.
            if ( i % 3 == 1 ) {
                bench( k, middle + 2, ox, oz, y );
                continue;
            }

            // Lamps stand two blocks inside the ring.
            final int x = this.island.x() + (int) Math.round( ox * ( middle - 2 ) );
            final int z = this.island.z() + (int) Math.round( oz * ( middle - 2 ) );

            // The post and lantern take the three blocks above the ground, hence three clear.
            if ( free( x, z, k ) && headroom( x, y, z, 3 ) ) {
                // A two-block post with a lantern on top.
                this.furniture.put( new BlockPos( x, y + 1, z ), Blocks.f_50283_.m_49966_() );
                this.furniture.put( new BlockPos( x, y + 2, z ), Blocks.f_50283_.m_49966_() );
                this.furniture.put( new BlockPos( x, y + 3, z ),
                    SkyVillageBlocks.CONCH_LANTERN.get().m_49966_()
                        .m_61124_( LanternBlock.f_153459_, false ) );
                // Marking the column keeps later spurs, lamps and benches off it.
                this.cells.put( key( x, z, k ), Use.LAMP );
            }
        }
    }

    private void bench( final int k, final double r, final double ox, final double oz, final int y ) {
        // Two seats side by side along the ring.
        final Direction out = WeatheriaTown.cardinal( ox, oz );
        // Turned clockwise from the outward direction, so the two seats run along the ring.
        final Direction along = out.m_122427_();
        final int x = this.island.x() + (int) Math.round( ox * r );
        final int z = this.island.z() + (int) Math.round( oz * r );
        final int[][] seats = {
                { x, z },
                { x + along.m_122429_(), z + along.m_122431_() }
        };

        // Both seats or none.
        for ( final int[] seat : seats ) {
            if ( !free( seat[ 0 ], seat[ 1 ], k ) || !headroom( seat[ 0 ], y, seat[ 1 ], 2 ) ) {
                return;
            }
        }

        // Stairs face inward, with the seat's back toward the rim.
        final BlockState seat = Blocks.f_50637_.m_49966_()
            .m_61124_( StairBlock.f_56841_, out.m_122424_() )
            .m_61124_( StairBlock.f_56842_, Half.BOTTOM );

        for ( final int[] s : seats ) {
            this.furniture.put( new BlockPos( s[ 0 ], y + 1, s[ 1 ] ), seat );
            this.cells.put( key( s[ 0 ], s[ 1 ], k ), Use.BENCH );
        }
    }

    /** Every column these paths, lamps and benches use. */
    Set<Long> columns() {
        // A live view of the cells; it grows as more paths and furniture are added.
        return this.cells.keySet();
    }

    Map<BlockPos, BlockState> blocks() {
        final Map<BlockPos, BlockState> out = new LinkedHashMap<>();
        final BlockState path = Blocks.f_50472_.m_49966_();

        // Only path cells become ground blocks; lamp and bench columns get just their furniture.
        this.cells.forEach( ( key, use ) -> {
            if ( use == Use.PATH ) {
                out.put( WeatheriaTownStructure.unkey( key ), path );
            }
        } );

        // Furniture goes in last, so it wins any position shared with a path.
        out.putAll( this.furniture );

        return out;
    }
}
