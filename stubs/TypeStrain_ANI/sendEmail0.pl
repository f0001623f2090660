#!/usr/bin/perl
# Stand-in for the analysis server's mail script: instead of sending the mail,
# appends it, with its address and name, to outbox.txt beside this script.
use strict;
use warnings;
use Getopt::Long;
use File::Basename;

my ($name, $text, $to) = ('', '', '');
GetOptions('n=s' => \$name, 'w=s' => \$text, 't=s' => \$to);
die "no address given\n" if $to eq '';

open(my $out, '>>', dirname(__FILE__) . '/outbox.txt') or die "outbox: $!\n";
print $out "To: $to\nName: $name\n$text\n\n";
close($out);
print "mail to $to queued\n";
