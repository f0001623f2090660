#!/usr/bin/perl
# Stand-in for the analysis server's upload check: prints the number of genomes
# ('>' records) in the file, a tab, and 1 when the file is not FASTA, else 0.
use strict;
use warnings;

my $file = shift or die "usage: $0 FILE\n";
open(my $in, '<', $file) or die "cannot read $file: $!\n";
my ($count, $first) = (0, undef);
while (my $line = <$in>) {
    next if $line =~ /^\s*$/;
    $first = $line unless defined $first;
    $count++ if $line =~ /^>/;
}
close($in);
my $notFasta = (defined $first && $first =~ /^>/) ? 0 : 1;
print "$count\t$notFasta\n";
